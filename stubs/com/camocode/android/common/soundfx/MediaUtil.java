package com.camocode.android.common.soundfx;

/**
 * Part of the voice recorder replacement: the recorder's states and the changes allowed between
 * them.
 */
public class MediaUtil {
    public enum RECORDING_STATE {
        STATE_INIT,
        STATE_PAUSED,
        STATE_RECORDING,
        STATE_WRITING,
        STATE_PLAYING,
        STATE_RESET
    }

    /**
     * Whether the recorder may go from one state to the other: listening starts a take, a take
     * that lasts is written and played, a short one goes back to listening, and any state may be
     * paused.
     */
    public static boolean contains(RECORDING_STATE from, RECORDING_STATE to) {
        switch (from) {
            case STATE_PAUSED:
                return to == RECORDING_STATE.STATE_INIT;
            case STATE_INIT:
                return to == RECORDING_STATE.STATE_RECORDING || to == RECORDING_STATE.STATE_PAUSED;
            case STATE_RECORDING:
                return to == RECORDING_STATE.STATE_INIT || to == RECORDING_STATE.STATE_WRITING || to == RECORDING_STATE.STATE_PAUSED;
            case STATE_WRITING:
                return to == RECORDING_STATE.STATE_PLAYING || to == RECORDING_STATE.STATE_RESET || to == RECORDING_STATE.STATE_PAUSED;
            default:
                return to == RECORDING_STATE.STATE_INIT || to == RECORDING_STATE.STATE_PAUSED;
        }
    }
}

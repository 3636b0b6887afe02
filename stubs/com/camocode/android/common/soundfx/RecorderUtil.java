package com.camocode.android.common.soundfx;

/**
 * Part of the voice recorder replacement: what SoundRecorder asks of a recorder, and the
 * callbacks it gets back.
 */
public interface RecorderUtil {
    interface CallbackRecorder {
        void changeRecorderState(MediaUtil.RECORDING_STATE state);

        void newSoundLoaded();

        void playComplete();

        void playCancel();

        void recordComplete();

        void recordStarted();

        void tooShort();
    }

    void initRecorder(CallbackRecorder callback, long minMs, long maxMs, String wavPath);

    void pause();

    void resume();

    void cancel();

    void loadNewSound();

    void playRecord(float rate, float leftVolume, float rightVolume);
}

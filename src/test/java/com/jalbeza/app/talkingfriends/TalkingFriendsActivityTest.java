/*
 * Drives the talking friend screen: its buttons, food dropped on the friend, the back key, the
 * layout on a small phone, repeating speech by day and at night, the recorder's state changes and
 * the remove-ads tap. Before each test the clock is set to noon, frames and sound lengths are
 * prepared, and the fake microphone Voice is installed. All of this happens before the activity is
 * built, so its audio reads come from Voice. After each test the activity is paused and the saved
 * default time zone is put back.
 */
package com.jalbeza.app.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import com.camocode.android.common.soundfx.MediaUtil.RECORDING_STATE;
import com.jalbeza.app.talkingfriends.scenes.SimpleScene;
import com.jalbeza.app.talkingfriends.tools.FluffyRecorderListener;
import com.jalbeza.app.talkingfriends.tools.SoundRecorder;
import com.jalbeza.app.talkingfriends.views.AnimationListener;
import com.jalbeza.app.talkingfriends.views.TalkingFriendsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TalkingFriendsActivityTest {
    /**
     * Captured when the test instance is created, before openScreen runs, so closeScreen can
     * restore it whatever a test changed.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private final Voice voice = new Voice();
    private ActivityController<TalkingFriendsActivity> controller;
    private TalkingFriendsView view;

    /** The microphone: silence, or a loud stretch of the asked length. */
    static class Voice implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts down once for every sample read, and keeps going past zero. After a loud stretch
         * it turns negative, and its distance below zero is the number of silent samples read
         * since. It is volatile because the test sets and polls it while reads may come from
         * another thread.
         */
        volatile int loudSamples;

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++) {
                // Loud samples alternate +9000 and -9000 by position in the buffer. For example,
                // loudSamples 3 with size 5 gives 9000, -9000, 9000, 0, 0 and leaves loudSamples
                // at -2.
                buffer[offset + i] = loudSamples-- > 0 ? (short) (i % 2 == 0 ? 9000 : -9000) : 0;
            }
            // Every request is filled in full, so the recorder never sees a short read.
            return size;
        }
    }

    @Before
    public void openScreen() throws Exception {
        // These are set before the activity is built, so it starts under them.
        Phone.clockAt(12);
        Phone.prepareFrames();
        Phone.soundsLast(1000);
        ShadowAudioRecord.setSourceProvider(record -> voice);
        controller = Robolectric.buildActivity(TalkingFriendsActivity.class).setup();
        view = controller.get().talkingFriendsView;
        // The idle lets the screen settle at rest, animation 0. Any activities it started are then
        // cleared, so each test sees only the ones it starts itself.
        Phone.idle(3000);
        shadowOf(controller.get()).clearNextStartedActivities();
    }

    @After
    public void closeScreen() {
        controller.pause();
        TimeZone.setDefault(timeZone);
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), running due main-thread work each time. It
     * stops when the condition holds or the tries run out, and never fails by itself, so callers
     * assert afterwards.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Phone.idle(0);
        }
    }

    private void tap(float x, float y) {
        // Down and up share one downTime and the up comes 50 ms later, so the view receives one
        // short tap.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void actionsEatingAndBack() {
        TalkingFriendsActivity activity = controller.get();
        // Animation 0 is the resting state. Button 7 plays animation 7, hides the menu and shows
        // the close button until the animation ends within a second.
        assertEquals(0, view.currentAnimation);
        activity.findViewById(R.id.buttonAnim7).performClick();
        assertEquals(7, view.currentAnimation);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMenu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonClose).getVisibility());
        Phone.idle(1000);
        assertEquals(0, view.currentAnimation);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMenu).getVisibility());

        activity.findViewById(R.id.buttonEat).performClick();
        View catFood = activity.findViewById(R.id.catFood);
        assertEquals(View.VISIBLE, catFood.getVisibility());
        // The drop carries catFood as its local state and lands 37% across and 30% down, a point
        // where the view answers with animation 13.
        view.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(view.getWidth() * 0.37f).setY(view.getHeight() * 0.3f).setLocalState(catFood).build());
        assertEquals(13, view.currentAnimation);

        // The first back only ends eating and hides the food. The second back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(0, view.currentAnimation);
        assertEquals(View.GONE, catFood.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScenePlayedOnceEndsWhenItsLastFrameIsOver() throws Exception {
        final int[] ended = {0};
        // The last argument, true, is the case under test: anim1 must play once and report its
        // end.
        SimpleScene scene = new SimpleScene(view.getContext(), 800, 480, new AnimationListener() {
            public void runAnimationNo(int animNo) {
            }

            public void animationEnded() {
                ended[0]++;
            }

            public void playSoundListener(Sound sound) {
            }
        }, "anim1", null, true);
        Thread.sleep(210); // anim1: two frames of 200 ms, timed by the wall clock
        scene.tick();
        assertEquals(0, ended[0]);
        Thread.sleep(210);
        scene.tick();
        // The second tick is past both 200 ms frames, so animationEnded fires exactly once instead
        // of the scene wrapping to frame 0.
        assertEquals("ended, not back at the first frame", 1, ended[0]);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void onASmallPhoneTheSceneHasTheWholeDisplayAndEveryButtonShows() {
        TalkingFriendsActivity activity = controller.get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Comparing as "WxH" strings puts both sizes into one failure message.
        assertEquals(width + "x" + height, view.getWidth() + "x" + view.getHeight());
        activity.findViewById(R.id.buttonEat).performClick();
        // The food views show only after Eat is clicked. idle(0) runs pending work before
        // positions are read.
        Phone.idle(0);
        int[] ids = {R.id.buttonAnim7, R.id.buttonAnim8, R.id.buttonAnim9, R.id.buttonAnim10, R.id.buttonAnim11,
                R.id.buttonAnim12, R.id.buttonEat, R.id.catFood, R.id.dogFood};
        for (int id : ids) {
            View button = activity.findViewById(id);
            int[] at = new int[2];
            button.getLocationOnScreen(at);
            assertTrue(button.isShown());
            // Each view's top and bottom must lie within the display height. The resource name
            // tells which view failed.
            assertTrue(activity.getResources().getResourceEntryName(id), at[1] >= 0 && at[1] + button.getHeight() <= height);
        }
    }

    /** Says 0.8 s of voice and waits until the friend repeats it as animation a or b. */
    private boolean say(int a, int b) throws InterruptedException {
        // 22050 * 8 / 10 = 17640 loud samples, which is 0.8 s at 22050 samples per second.
        voice.loudSamples = 22050 * 8 / 10;
        waitFor(() -> view.currentAnimation == a || view.currentAnimation == b);
        // Checked again because waitFor returns quietly when it times out.
        return view.currentAnimation == a || view.currentAnimation == b;
    }

    @Test
    public void theFriendsRepeatWhatTheyHearThenAnswerByDayAndAtNight() throws Exception {
        File wav = new File(Environment.getExternalStorageDirectory(), "Fluffy/fluffyRecord.wav");
        assertTrue(say(201, 202));
        // The saved WAV must be longer than its 44-byte header plus 2 bytes for each of the 17640
        // loud samples, 35324 bytes in all, so the whole utterance was written.
        assertTrue(wav.length() > 44 + 2 * 22050 * 8 / 10);
        Phone.idle(1000);
        // By day the repeat is followed by answer 98 or 598, and then the friend returns to 1 or
        // 2.
        assertTrue(view.currentAnimation == 98 || view.currentAnimation == 598);
        Phone.idle(500);
        assertTrue(view.currentAnimation == 1 || view.currentAnimation == 2);

        // At 23:00 refreshAppState picks up the night. The repeat then comes as 19 or 20 and the
        // answer as 99 or 599.
        Phone.clockAt(23);
        view.refreshAppState();
        Phone.idle(5000);
        assertTrue(say(19, 20));
        Phone.idle(1000);
        assertTrue(view.currentAnimation == 99 || view.currentAnimation == 599);
    }

    @Test
    public void backDuringTheRepeatStopsItAndListensAgain() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each player created from here on is kept and emulates the real player's handling of
        // calls in the wrong state. This lets the test check by state that playback stopped.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        assertTrue(say(201, 202));
        controller.get().onBackPressed();
        // For 3 s, sampled every 100 ms, the friend stays at rest and no player is STARTED, which
        // shows back stopped the repeat.
        for (int i = 0; i < 30; i++) {
            Phone.idle(100);
            assertEquals(0, view.currentAnimation);
            assertTrue(players.stream().noneMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED));
        }
        // Listening must resume afterwards: a new utterance is repeated as before.
        assertTrue(say(201, 202));
    }

    @Test
    public void aShortNoisePlaysNothing() throws Exception {
        // 22050 / 5 = 4410 loud samples, 0.2 s, too short to be kept.
        voice.loudSamples = 22050 / 5;
        // Waits until more than 22050 silent samples, about a second, have been read after the
        // noise, giving the recorder time to reject it.
        waitFor(() -> voice.loudSamples < -22050);
        Phone.idle(0);
        assertEquals(0, view.currentAnimation);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Fluffy/fluffyRecord.wav").exists());
    }

    @Test
    public void theRecorderIgnoresChangesItMayNotMake() {
        final List<String> heard = new ArrayList<>();
        // Records each callback's name in the order it arrives.
        SoundRecorder recorder = new SoundRecorder(new FluffyRecorderListener() {
            public void playComplete() { heard.add("playComplete"); }
            public void newSoundLoaded() { heard.add("newSoundLoaded"); }
            public void recordStarted() { heard.add("recordStarted"); }
            public void tooShort() { heard.add("tooShort"); }
            public void recordComplete() { heard.add("recordComplete"); }
        });
        // Over these six changes the listener must hear only tooShort and then recordStarted. No
        // recordComplete, playComplete or newSoundLoaded may arrive.
        recorder.changeRecorderState(RECORDING_STATE.STATE_WRITING);
        recorder.changeRecorderState(RECORDING_STATE.STATE_INIT);
        recorder.changeRecorderState(RECORDING_STATE.STATE_RECORDING);
        recorder.changeRecorderState(RECORDING_STATE.STATE_INIT);
        recorder.changeRecorderState(RECORDING_STATE.STATE_RECORDING);
        recorder.changeRecorderState(RECORDING_STATE.STATE_WRITING);
        assertEquals(List.of("tooShort", "recordStarted"), heard);
    }

    @Test
    public void removeAdsDuringAnimation10OpensThePurchaseOnlyWithoutPremium() throws Exception {
        TalkingFriendsActivity activity = controller.get();
        activity.findViewById(R.id.buttonAnim10).performClick();
        // During animation 10, a tap 10% across and 60% down is the remove-ads spot. Without
        // premium it starts PaymentActivity.
        tap(view.getWidth() * 0.1f, view.getHeight() * 0.6f);
        assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The activity is rebuilt after the remove-ads product id is saved as true, so the new
        // instance starts with premium.
        controller.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(activity.getString(R.string.productIdRemoveAds), true).commit();
        controller = Robolectric.buildActivity(TalkingFriendsActivity.class).setup();
        view = controller.get().talkingFriendsView;
        controller.get().findViewById(R.id.buttonAnim10).performClick();
        tap(view.getWidth() * 0.1f, view.getHeight() * 0.6f);
        // With premium no activity starts, and the latest toast is the already-owned message.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(activity.getString(R.string.arleady_owned), ShadowToast.getTextOfLatestToast());
    }
}

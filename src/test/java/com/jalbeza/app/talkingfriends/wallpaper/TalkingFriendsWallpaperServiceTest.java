/*
 * Runs the live wallpaper engine without a window. startEngine sets what the system would set on
 * attach, then calls onCreate, onSurfaceChanged at 320x470 and onVisibilityChanged in that order.
 * The tests draw the scene into a bitmap and check the chosen type by pixel colour. They also
 * cover the looping sound and its release when hidden, a double tap that opens the app only in
 * preview, a single draw loop across surface and visibility changes, and a new sound playing after
 * the last one finished. Players are matched to assets by the file offset that the transform set
 * in setUp puts into each data source name.
 */
package com.jalbeza.app.talkingfriends.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.jalbeza.app.talkingfriends.Phone;
import com.jalbeza.app.talkingfriends.TalkingFriendsActivity;
import com.jalbeza.app.talkingfriends.scenes.SimpleScene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TalkingFriendsWallpaperServiceTest {

    @Before
    public void setUp() throws Exception {
        Phone.prepareFrames();
        Phone.soundsLast(1000);
        // A player's data source is named by its offset in the app's package: one per asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
    }

    @Test
    public void drawsTheChosenTypeAndLoopsItsSoundUntilHidden() throws Exception {
        // Chooses anim9 with sound on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefFriendType", "anim9").putBoolean("prefSound", true).commit();
        TalkingFriendsWallpaperService.FlaffyWallpapperEngine engine = startEngine(false);

        Bitmap first = draw(engine);
        // The top-left pixel identifies the type whose frame is drawn.
        assertNear(0x6DCF59, first.getPixel(5, 5));
        Thread.sleep(100); // the scene times its frames by the wall clock (80 ms each)
        engine.baseScene.tick();
        // After one tick the next frame differs from the first, so the scene animates.
        assertFalse(first.sameAs(draw(engine)));

        MediaPlayer player = engine.mPlayer;
        // The asset's offset rebuilds the name the transform gave the player, so the data source
        // proves which sound plays.
        long offset = RuntimeEnvironment.getApplication().getAssets().openFd("sound/dzwiek37.mp3").getStartOffset();
        assertEquals("plays dzwiek37.mp3", DataSource.toDataSource("asset@" + offset), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        // Hiding the wallpaper releases the player (state END) and clears the engine's reference
        // to it.
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(engine.mPlayer);
    }

    @Test
    public void withNothingSavedDrawsAnim7Silently() throws Exception {
        TalkingFriendsWallpaperService.FlaffyWallpapperEngine engine = startEngine(false);

        // With nothing saved, the anim7 frame is drawn, and since prefSound is unset no player is
        // made.
        assertNear(0xCF5959, draw(engine).getPixel(5, 5));
        assertNull(engine.mPlayer);
    }

    @Test
    public void doubleTapOpensTheAppOnlyInThePreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the splash's
        doubleTap(startEngine(false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Only the engine attached as preview opens TalkingFriendsActivity. It starts as a new
        // task because a service has no task of its own.
        doubleTap(startEngine(true));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TalkingFriendsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void surfaceAndVisibilityChangesKeepOneDrawLoop() throws Exception {
        TalkingFriendsWallpaperService.FlaffyWallpapperEngine engine = startEngine(false);
        // A second surface change and visibility report must not start a second loop.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 320, 470);
        engine.onVisibilityChanged(true);
        int[] ticks = {0};
        // This scene counts ticks, draws nothing and asks for 1 frame per second, so with a single
        // loop each second of idling adds exactly one tick.
        engine.baseScene = new SimpleScene(RuntimeEnvironment.getApplication(), 320, 470, null, "anim7", null) {
            @Override
            public void tick() {
                ticks[0]++;
            }

            @Override
            public boolean draw(Canvas canvas) {
                return true;
            }

            @Override
            public int getFPS() {
                return 1;
            }
        };

        Phone.idle(0);
        // idle(0) runs the one tick due now. Two loops would make it 2.
        assertEquals(1, ticks[0]);
        Phone.idle(1000);
        // One second later, at 1 fps, there is exactly one more tick.
        assertEquals(2, ticks[0]);
    }

    @Test
    public void aSoundPlaysAfterTheOneBeforeHasFinished() throws Exception {
        TalkingFriendsWallpaperService.FlaffyWallpapperEngine engine = startEngine(false);
        // Not looping, and with sounds lasting 1000 ms, the sound completes within a second of
        // idling.
        engine.playSound("sound/dzwiek23.mp3", false);
        Phone.idle(1000);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(engine.mPlayer).getState());

        // The next sound sets the new asset as the player's source and starts it.
        engine.playSound("sound/dzwiek24.mp3", false);
        long offset = RuntimeEnvironment.getApplication().getAssets().openFd("sound/dzwiek24.mp3").getStartOffset();
        assertEquals(DataSource.toDataSource("asset@" + offset), shadowOf(engine.mPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(engine.mPlayer).getState());
    }

    /** Creates the engine and calls it as the system does, attached as preview or as the wallpaper. */
    private TalkingFriendsWallpaperService.FlaffyWallpapperEngine startEngine(boolean preview) throws Exception {
        TalkingFriendsWallpaperService service = Robolectric.setupService(TalkingFriendsWallpaperService.class);
        TalkingFriendsWallpaperService.FlaffyWallpapperEngine engine =
                (TalkingFriendsWallpaperService.FlaffyWallpapperEngine) service.onCreateEngine();
        // The system's attach and visibility report cannot run here (no window manager): set
        // what they set, the engine wrapper telling isPreview() and the visibility isVisible() reads.
        Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        // allocateInstance makes the wrapper without running its constructor, and only mIsPreview
        // is then set on it.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
        set(wrapperClass, wrapper, "mIsPreview", preview);
        set(WallpaperService.Engine.class, engine, "mIWallpaperEngine", wrapper);
        set(WallpaperService.Engine.class, engine, "mReportedVisible", true);

        // Called in the system's order: create, surface size, then visible. idle(0) runs what
        // these posted.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 320, 470);
        engine.onVisibilityChanged(true);
        Phone.idle(0);
        return engine;
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // The field is looked up on type, which may be a superclass of target's class, as with
        // WallpaperService.Engine.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static Bitmap draw(TalkingFriendsWallpaperService.FlaffyWallpapperEngine engine) {
        // Same 320x470 size as the surface, so pixel positions match the engine's drawing.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        engine.baseScene.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void doubleTap(TalkingFriendsWallpaperService.FlaffyWallpapperEngine engine) {
        // Two taps 150 ms apart. times[i & 2] gives each event its tap's down time: 0 for events 0
        // and 1, 150 for events 2 and 3.
        long[] times = {0, 50, 150, 200};
        for (int i = 0; i < times.length; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            engine.onTouchEvent(MotionEvent.obtain(times[i & 2], times[i], action, 100, 100, 0));
        }
    }

    /** JPEG frames shift colours slightly. */
    private static void assertNear(int rgb, int pixel) {
        // Each channel must be within 7 of the expected value, and the failure message shows the
        // pixel in hex.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(rgb)) < 8
                && Math.abs(Color.green(pixel) - Color.green(rgb)) < 8 && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 8);
    }
}

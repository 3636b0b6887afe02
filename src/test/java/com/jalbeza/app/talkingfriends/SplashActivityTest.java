/*
 * Tests the splash screen end to end with Robolectric. It covers the permission prompts, the frame
 * files written encrypted under gfx_friends on external storage with a fingerprint file beside
 * them, and the progress text. It also covers the 3000 ms wait before the menu or, for a German
 * locale, the consent screen. Phone starts the splash, answers permissions and waits for the frame
 * task; the main looper's clock is then moved by hand to test the wait, its cancellation by Back
 * or Home, and its resumption.
 */
package com.jalbeza.app.talkingfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.camocode.android.ads.gdpr.GdprChildActivity;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.config.TinkConfig;
import com.jalbeza.app.talkingfriends.helpers.BitmapTools;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.res.AnimationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Captured when the instance is built so the After step can undo the German default set by the
     * consent test; the default is JVM-wide and would otherwise leak into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static File frame(AnimationData.FluffyAnim anim) {
        return new File(Environment.getExternalStorageDirectory(), "gfx_friends/" + anim.getDir() + "/" + anim.getFileName());
    }

    @Test
    public void preparesEveryFrameEncryptedThenOpensTheMenu() throws Exception {
        SplashActivity splash = Phone.prepareFrames().get();

        for (AnimationData.FluffyAnim anim : AnimationData.fluffyAnims) {
            assertTrue(anim.toString(), frame(anim).exists());
        }
        AnimationData.FluffyAnim first = AnimationData.fluffyAnims.get(0);
        // The written file does not decode as a plain image; only prepareFrame, given the key kept
        // in preferences, turns it back into a 470 by 320 bitmap.
        assertNull(BitmapFactory.decodeFile(frame(first).getPath()));
        Bitmap bitmap = ResourceManager.prepareFrame(splash, "gfx_friends", first.getDir(), first.getFileName(),
                Tools.getSecretKeyFromSharedPref(splash, "preferences_encrypt_key"));
        assertEquals(470, bitmap.getWidth());
        assertEquals(320, bitmap.getHeight());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "gfx_friends/fingerprint.txt").exists());
        int total = AnimationData.fluffyAnims.size();
        assertEquals("Preparing resources " + total + "/" + total, ((TextView) splash.findViewById(R.id.progressBarText)).getText().toString());

        // 2900 ms after the frames are done nothing has started; the next 100 ms reach 3000 and
        // open the menu.
        Phone.idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Phone.idle(100);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSecondStartSkipsWrittenFramesAndANewKeyWipesThem() throws Exception {
        Phone.prepareFrames();
        File fingerprint = new File(Environment.getExternalStorageDirectory(), "gfx_friends/fingerprint.txt");
        String firstPrint = new String(Files.readAllBytes(fingerprint.toPath()));
        File written = frame(AnimationData.fluffyAnims.get(0));
        try (FileOutputStream out = new FileOutputStream(written)) {
            out.write('x');
        }

        Phone.prepareFrames();
        // With the same key, the second start leaves the one-byte file alone instead of writing it
        // again.
        assertEquals(1, written.length());

        // Removing the stored key makes the next start use a new key, so the frame is written
        // again and the fingerprint changes with it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("preferences_encrypt_key").commit();
        Phone.prepareFrames();
        assertTrue(written.length() > 1);
        assertNotEquals(firstPrint, new String(Files.readAllBytes(fingerprint.toPath())));
    }

    @Test
    public void insideTheEeaWithoutAnswerTheConsentScreenComesFirst() throws Exception {
        // A German default locale is what sends the start through the consent check.
        Locale.setDefault(Locale.GERMANY);
        SplashActivity splash = Phone.prepareFrames().get();
        Phone.idle(3000);

        ShadowActivity.IntentForResult consent = shadowOf(splash).getNextStartedActivityForResult();
        // Takes the same launch off the plain started list, so later checks see only later
        // launches.
        shadowOf(splash).getNextStartedActivity();
        assertEquals(GdprChildActivity.class.getName(), consent.intent.getComponent().getClassName());
        assertEquals(1, consent.requestCode);
        // A cancelled consent opens nothing; only RESULT_OK leads on to the menu.
        shadowOf(splash).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(splash).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageDeniedPreparesNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first request is for storage; after denying it the test finds a toast, no folder and
        // no started screen, even after 5000 ms.
        Phone.answerPermission(splash, false);
        Phone.idle(5000);

        assertEquals("Cannot play with friends without permission.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "gfx_friends").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storageGrantedWithTheMicrophoneAlreadyGrantedStillPreparesFrames() throws Exception {
        // Granted before the splash starts, so the first request asks only for storage; the test
        // checks that a pre-granted microphone does not skip frame preparation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] asked = Phone.answerPermission(splash, true);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        Phone.awaitFrames(splash);
        assertTrue(frame(AnimationData.fluffyAnims.get(0)).exists());
    }

    @Test
    public void microphoneDeniedStillPreparesFramesAndOpensTheMenu() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.answerPermission(splash, true);
        // The second request is for the microphone; denying it only shows a toast.
        assertEquals(Manifest.permission.RECORD_AUDIO, Phone.answerPermission(splash, false)[0]);
        assertEquals("Cannot use microphone without permission.", ShadowToast.getTextOfLatestToast());

        // The frame task is already running when the microphone is refused, and it is left to
        // finish.
        assertEquals(AsyncTask.Status.RUNNING, ((AsyncTask<?, ?, ?>) splash.prepareFilesTask).getStatus());
        Phone.awaitFrames(splash);
        Phone.idle(3000);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFrameThatCannotBeEncryptedIsNotWritten() throws Exception {
        // Registers Tink's key types so a keyset can be generated from a named template.
        TinkConfig.register();
        File out = new File(Environment.getExternalStorageDirectory(), "frame.jpg");
        BitmapTools.encodeBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), out.getPath(),
                KeysetHandle.generateNew(KeyTemplates.get("HMAC_SHA256_128BITTAG")), "jpg");
        assertFalse(out.exists());
    }

    @Test
    public void backDuringTheWaitOpensNoMenu() throws Exception {
        ActivityController<SplashActivity> controller = Phone.prepareFrames();
        // Back followed by destruction within the wait means nothing is launched 3000 ms later.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Phone.idle(3000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void homeDuringTheWaitCancelsTheLaunchUntilResumed() throws Exception {
        ActivityController<SplashActivity> controller = Phone.prepareFrames();
        SplashActivity splash = controller.get();
        // The Home press is delivered as the close-system-dialogs broadcast with reason homekey,
        // the form the platform uses.
        splash.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Phone.idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // After pausing and resuming, a further 3000 ms opens the menu.
        controller.pause().resume();
        Phone.idle(3000);
        assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Prepares the animation frames and then leads into the menu. onCreate asks for storage access and
 * then microphone access; once storage is granted and the microphone request is answered,
 * PrepareFilesTask runs. The task scales each frame asset to the screen, encrypts it under the
 * stored key, writes it to external storage and advances a progress bar per frame. When the task
 * ends, startFirstInterstitial waits three seconds, settles ad consent, and opens either the menu
 * or a consent screen whose OK result also opens the menu. A home press cancels the pending
 * countdown, and the next onResume starts it again once filesLoaded is set.
 */
package com.jalbeza.app.talkingfriends;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camocode.android.ads.gdpr.GdprChildActivity;
import com.camocode.android.ads.gdpr.GdprHelper;
import com.camocode.android.ads.homewatcher.HomeWatcher;
import com.camocode.android.ads.homewatcher.OnHomePressedListener;
import com.camocode.android.common.gfx.ScalingTool;
import com.camocode.android.common.gfx.ScalingUtilities;
import com.camocode.android.common.tools.CMLog;
import com.camocode.android.common.tools.CMTools;
import com.camocode.android.crosspromo.AsyncHelper;
import com.jalbeza.app.talkingfriends.helpers.BitmapTools;
import com.jalbeza.app.talkingfriends.helpers.ResourceManager;
import com.jalbeza.app.talkingfriends.helpers.Tools;
import com.jalbeza.app.talkingfriends.res.AnimationData;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.config.TinkConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashActivity extends AppCompatActivity implements Const, OnHomePressedListener {

    private HomeWatcher homeWatcher;

    boolean filesLoaded;
    ProgressBar progressBar;
    LinearLayout layoutProgressBar;
    TextView progressBarText;

    /**
     * Counts up once per processed frame. onProgressUpdate increments it and shows it against the
     * bar's maximum.
     */
    AtomicInteger imagesLeft = new AtomicInteger(0);
    int totalImages = 0;

    PrepareFilesTask prepareFilesTask;

    /**
     * Non-null while the delayed menu launch is pending or has already run. startFirstInterstitial
     * uses it as a run-once guard, and removeHandler resets it.
     */
    private Handler handler;

    @BindView(R.id.splashBackground)
    RelativeLayout splashBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        ButterKnife.bind(this);

        // Init Tink
        try {
            // Registers Tink before the frame task, which loads a keyset, can be started by
            // accessPermissions below.
            TinkConfig.register();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();

        CMLog.setLoggerEnabled(false);
        CMTools.init(this);

        prepareFilesTask = new PrepareFilesTask();
        // Progress updates are posted to the main thread, so even if the task starts here they
        // arrive after onCreate has assigned progressBar below.
        accessPermissions();

        filesLoaded = false;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarText = (TextView) findViewById(R.id.progressBarText);
        layoutProgressBar = (LinearLayout) findViewById(R.id.layoutProgressBar);

        // One progress step per frame entry, since the task publishes once for each entry whether
        // or not that frame was already resized.
        totalImages = AnimationData.fluffyAnims.size();
        progressBar.setMax(AnimationData.fluffyAnims.size());
    }

    private void accessPermissions() {
        // Below API 23, or when storage is already granted, the task starts at once and the
        // microphone check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This request code must match the case in onRequestPermissionsResult that continues
            // to the microphone check.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1921);
        } else {
            AsyncHelper.executeAsyncTask(prepareFilesTask, AnimationData.fluffyAnims);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1921: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // If the microphone is already granted, checkMicrophonePerm starts the task
                    // itself.
                    checkMicrophonePerm();
                } else {
                    // On this path the frame task is not started.
                    Toast.makeText(this, "Cannot play with friends without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1123: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Cannot use microphone without permission.", Toast.LENGTH_SHORT).show();
                }
                // The frames are prepared either way; the microphone is only needed to record.
                AsyncHelper.executeAsyncTask(prepareFilesTask, AnimationData.fluffyAnims);
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Second step of the permission chain. It requests the microphone under its own code, or
     * starts the frame task directly when no request is needed.
     */
    private void checkMicrophonePerm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1123);
        } else {
            AsyncHelper.executeAsyncTask(prepareFilesTask, AnimationData.fluffyAnims);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // filesLoaded is set only by onPostExecute, so returning to the screen before the frames
        // are ready does nothing. Afterwards this restarts a countdown that a home press cleared.
        if (filesLoaded) {
            startFirstInterstitial();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the consent screen started by launchGdpr. Any result other than OK leaves the
        // splash open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                launchMenu();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (prepareFilesTask != null) {
            // Passing true also interrupts the worker thread.
            prepareFilesTask.cancel(true);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        removeHandler();
        homeWatcher.stopWatch();
        super.onDestroy();
    }

    private class PrepareFilesTask extends AsyncTask<List<AnimationData.FluffyAnim>, Integer, Long> {
        /**
         * Fingerprints the key by hashing the keyset's string form. A changed key therefore yields
         * a different digest, which forces the frames to be redone.
         */
        private String createMD5Hash(KeysetHandle keysetHandle) {
            return Hashing.md5()
                    .newHasher()
                    .putString(keysetHandle.toString(), Charsets.UTF_8)
                    .hash()
                    .toString();
        }

        private void scaleAndEncode(ScalingTool.Dimension screenDimension, KeysetHandle keysetHandle, boolean applyGaussianFilter, List<AnimationData.FluffyAnim> animData) {
            try {
                AssetManager assetManager = getAssets();
                for (AnimationData.FluffyAnim currentFluffyAnim : animData) {

                    String currentDir = currentFluffyAnim.getDir();
                    // Frames that have an alias are stored under the alias directory rather than
                    // their own.
                    if (currentFluffyAnim.getDirAlias() != null) {
                        currentDir = currentFluffyAnim.getDirAlias();
                    }
                    String fileName = currentFluffyAnim.getFileName();
                    // Frames already present for this directory and file are skipped, so a later
                    // launch with the same key only redoes the missing ones.
                    if (!ResourceManager.isFrameResized("gfx_friends", currentDir, fileName)) {
                        try {
                            InputStream assetStream = assetManager.open(fileName);
                            Bitmap currentBitmap = BitmapFactory.decodeStream(assetStream);
                            assetStream.close();
                            // By default the screen width is passed first and the height second;
                            // isSwapWithHeight reverses them. On a 1080x1920 screen the default
                            // passes 1080, 1920 and the swapped case passes 1920, 1080, cropped to
                            // fit.
                            int swapHeight = screenDimension.width;
                            int swapWidth = screenDimension.height;
                            if (currentFluffyAnim.isSwapWithHeight()) {
                                swapHeight = screenDimension.height;
                                swapWidth = screenDimension.width;
                            }
                            Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(currentBitmap, swapHeight, swapWidth, ScalingUtilities.ScalingLogic.CROP);
                            // The source is recycled as soon as the scaled copy exists, so only
                            // one full-size bitmap is held per frame.
                            currentBitmap.recycle();

                            String storageDirectory = Environment.getExternalStorageDirectory().getPath();
                            File dir = new File(storageDirectory, "gfx_friends" + "/" + currentDir);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String outputPath = dir.getAbsolutePath() + "/" + fileName;
                            // With the flag set, the output name gets a small prefix, so both
                            // variants can sit in one directory.
                            if (applyGaussianFilter) {
                                outputPath = dir.getAbsolutePath() + "/small" + fileName;
                            }

                            // The last three characters of the file name are passed as the type,
                            // for example png for frame01.png.
                            BitmapTools.encodeBitmap(scaledBitmap, outputPath, keysetHandle, fileName.substring(fileName.length() - 3));
                            scaledBitmap.recycle();
                        } catch (IOException e) {
                            Log.e("talkingfriends", "IOException", e);
                        }
                    }
                    // Published for skipped frames too, so the bar reaches its maximum when the
                    // loop runs to the end.
                    publishProgress();
                }
            } catch (Exception ex) {
                Log.e("talkingfriends", "Failed to scale resources", ex);
            }
        }

        @Override
        protected Long doInBackground(List<AnimationData.FluffyAnim>... animDatas) {
            ScalingTool.Dimension screenDimension = ScalingTool.getScreenDimension(getApplicationContext());

            KeysetHandle keysetHandle = Tools.getSecretKeyFromSharedPref(getApplicationContext(), "preferences_encrypt_key");
            String currentMD5 = createMD5Hash(keysetHandle);
            String expectedMD5 = ResourceManager.getKeyFingerPrint("gfx_friends");

            Log.d("talkingfriends", "currentMD5: " + currentMD5 + " vs " + expectedMD5);
            // With no stored fingerprint or a different key, every stored frame is deleted and the
            // new fingerprint is written before encoding. Files made under another key are
            // therefore never reused.
            if (expectedMD5 == null || !currentMD5.equals(expectedMD5)) {
                ResourceManager.clearResourceDirectory("gfx_friends");
                ResourceManager.writeKeyFingerPrint("gfx_friends", currentMD5);
            } 

            // Only the first list is used; both call sites pass AnimationData.fluffyAnims.
            scaleAndEncode(screenDimension, keysetHandle, false, animDatas[0]);
            return 0L;
        }

        @Override
        protected void onPostExecute(Long result) {
            filesLoaded = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.startFirstInterstitial();
                }
            });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int currentImagesLeft = imagesLeft.incrementAndGet();
            progressBar.setProgress(currentImagesLeft);
            progressBarText.setText(getString(R.string.preapring_resources) + " " + currentImagesLeft + "/" + progressBar.getMax());
        }
    }

    private void startFirstInterstitial() {
        // Schedules at most once while a handler exists. removeHandler clears the handler so
        // onResume can schedule again.
        if (handler == null && filesLoaded) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBarText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    GdprHelper.updateConsentStatus(SplashActivity.this, new GdprHelper.OnRequestConsentCallback() {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // Outside the EEA, and inside it when consent is already known, the
                            // status is set to non-personalized and the menu opens. Only an
                            // unknown status inside the EEA shows the consent screen.
                            if (!GdprHelper.isEEATeritory(SplashActivity.this)) {
                                ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                launchMenu();
                            } else {
                                if (ConsentStatus.UNKNOWN.equals(consentStatus)) {
                                    launchGdpr();
                                } else {
                                    ConsentInformation.getInstance(SplashActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                    launchMenu();
                                }
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription) {
                            // A failed consent lookup still opens the menu.
                            launchMenu();
                        }
                    });
                }
            }, 3000);
        }
    }

    private void launchGdpr() {
        Intent intent = new Intent(SplashActivity.this, GdprChildActivity.class);
        startActivityForResult(intent, 1);

    }

    private void launchMenu() {
        Intent intent = new Intent(SplashActivity.this, MenuActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the menu does not return
        // here.
        finish();
    }

    private void removeHandler() {
        if (handler != null) {
            // Passing null drops every pending callback, including the three-second menu launch.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    public void onHomePressed() {
        // Leaving via home cancels the countdown so the menu does not open in the background;
        // onResume reschedules it.
        removeHandler();
    }

    public void onHomeLongPressed() {
        removeHandler();
    }

}

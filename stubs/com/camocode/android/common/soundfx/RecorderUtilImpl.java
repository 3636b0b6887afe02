package com.camocode.android.common.soundfx;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small working replacement for the library's voice recorder. A thread listens to the microphone
 * with AudioRecord: a loud sample starts a take (RECORDING); voice lasting minMs makes it a real
 * take (WRITING); silence after it, or maxMs, ends the take, which is written as a WAV file
 * (PLAYING, or RESET when the write fails). Voice shorter than minMs goes back to listening
 * (INIT). Every callback runs on the main thread.
 */
public class RecorderUtilImpl implements RecorderUtil {
    private static final String TAG = "RecorderUtilImpl";
    private static final int SAMPLE_RATE = 22050;
    private static final int CHUNK = SAMPLE_RATE / 20;
    private static final int LOUD = 2000;
    private static final long SILENCE_MS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallbackRecorder callback;
    private long minMs;
    private long maxMs;
    private String wavPath;
    private MediaUtil.RECORDING_STATE state = MediaUtil.RECORDING_STATE.STATE_PAUSED;
    private volatile boolean running;
    private MediaPlayer player;

    @Override
    public void initRecorder(CallbackRecorder callback, long minMs, long maxMs, String wavPath) {
        this.callback = callback;
        this.minMs = minMs;
        this.maxMs = maxMs;
        this.wavPath = wavPath;
        running = true;
        setState(MediaUtil.RECORDING_STATE.STATE_INIT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }, TAG).start();
    }

    private synchronized MediaUtil.RECORDING_STATE getState() {
        return state;
    }

    private synchronized void setState(final MediaUtil.RECORDING_STATE newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.changeRecorderState(newState);
            }
        });
    }

    /** Changes the state only while the recorder is still in the expected one. */
    private synchronized boolean moveState(MediaUtil.RECORDING_STATE from, MediaUtil.RECORDING_STATE to) {
        if (state != from) {
            return false;
        }
        setState(to);
        return true;
    }

    private void listen() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), CHUNK * 4);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] buffer = new short[CHUNK];
        ByteArrayOutputStream take = new ByteArrayOutputStream();
        long takeSamples = 0;
        long voiceSamples = 0;
        long silentSamples = 0;
        try {
            audioRecord.startRecording();
            long nextRead = System.nanoTime();
            while (running) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Keeps to the microphone's pace even where read returns at once.
                nextRead += read * 1000000000L / SAMPLE_RATE;
                long wait = (nextRead - System.nanoTime()) / 1000000;
                if (wait > 0) {
                    Thread.sleep(wait);
                }
                MediaUtil.RECORDING_STATE current = getState();
                if (read <= 0 || (current != MediaUtil.RECORDING_STATE.STATE_INIT && current != MediaUtil.RECORDING_STATE.STATE_RECORDING
                        && current != MediaUtil.RECORDING_STATE.STATE_WRITING)) {
                    continue;
                }
                boolean loud = false;
                for (int i = 0; i < read && !loud; i++) {
                    loud = Math.abs(buffer[i]) > LOUD;
                }
                if (current == MediaUtil.RECORDING_STATE.STATE_INIT) {
                    if (!loud || !moveState(MediaUtil.RECORDING_STATE.STATE_INIT, MediaUtil.RECORDING_STATE.STATE_RECORDING)) {
                        continue;
                    }
                    take.reset();
                    takeSamples = 0;
                    voiceSamples = 0;
                    current = MediaUtil.RECORDING_STATE.STATE_RECORDING;
                }
                for (int i = 0; i < read; i++) {
                    take.write(buffer[i] & 0xff);
                    take.write((buffer[i] >> 8) & 0xff);
                }
                takeSamples += read;
                if (loud) {
                    voiceSamples = takeSamples;
                    silentSamples = 0;
                } else {
                    silentSamples += read;
                }
                if (current == MediaUtil.RECORDING_STATE.STATE_RECORDING && toMs(voiceSamples) >= minMs) {
                    moveState(MediaUtil.RECORDING_STATE.STATE_RECORDING, MediaUtil.RECORDING_STATE.STATE_WRITING);
                }
                if (toMs(silentSamples) >= SILENCE_MS || toMs(takeSamples) >= maxMs) {
                    if (getState() == MediaUtil.RECORDING_STATE.STATE_WRITING) {
                        writeTake(take.toByteArray());
                    } else {
                        moveState(MediaUtil.RECORDING_STATE.STATE_RECORDING, MediaUtil.RECORDING_STATE.STATE_INIT);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Recording failed", e);
        } finally {
            audioRecord.release();
        }
    }

    private static long toMs(long samples) {
        return samples * 1000 / SAMPLE_RATE;
    }

    private void writeTake(byte[] pcm) {
        try (FileOutputStream out = new FileOutputStream(wavPath)) {
            out.write(wavHeader(pcm.length));
            out.write(pcm);
            moveState(MediaUtil.RECORDING_STATE.STATE_WRITING, MediaUtil.RECORDING_STATE.STATE_PLAYING);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write " + wavPath, e);
            moveState(MediaUtil.RECORDING_STATE.STATE_WRITING, MediaUtil.RECORDING_STATE.STATE_RESET);
        }
    }

    /** The 44-byte header of a 16-bit mono PCM WAV file. */
    private static byte[] wavHeader(int dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, header, 0, 4);
        putInt(header, 4, 36 + dataLength);
        System.arraycopy("WAVEfmt ".getBytes(), 0, header, 8, 8);
        putInt(header, 16, 16);
        header[20] = 1;
        header[22] = 1;
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        header[32] = 2;
        header[34] = 16;
        System.arraycopy("data".getBytes(), 0, header, 36, 4);
        putInt(header, 40, dataLength);
        return header;
    }

    private static void putInt(byte[] target, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    @Override
    public synchronized void pause() {
        if (state != MediaUtil.RECORDING_STATE.STATE_PAUSED) {
            setState(MediaUtil.RECORDING_STATE.STATE_PAUSED);
        }
    }

    @Override
    public synchronized void resume() {
        if (state == MediaUtil.RECORDING_STATE.STATE_PAUSED || state == MediaUtil.RECORDING_STATE.STATE_PLAYING
                || state == MediaUtil.RECORDING_STATE.STATE_RESET) {
            if (state == MediaUtil.RECORDING_STATE.STATE_PLAYING) {
                // Listening again ends the take's playback, so no playComplete follows.
                releasePlayer();
            }
            setState(MediaUtil.RECORDING_STATE.STATE_INIT);
        }
    }

    @Override
    public void cancel() {
        running = false;
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void loadNewSound() {
        releasePlayer();
        try {
            player = new MediaPlayer();
            player.setDataSource(wavPath);
            player.prepare();
            callback.newSoundLoaded();
        } catch (Exception e) {
            Log.e(TAG, "Failed to load " + wavPath, e);
            releasePlayer();
        }
    }

    @Override
    public void playRecord(float rate, float leftVolume, float rightVolume) {
        if (player == null) {
            return;
        }
        player.setPlaybackParams(new PlaybackParams().setSpeed(rate).setPitch(rate));
        player.setVolume(leftVolume, rightVolume);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releasePlayer();
                callback.playComplete();
            }
        });
        player.start();
    }
}

/*
 * Drives a RecorderUtil recording session and turns its state changes into FluffyRecorderListener
 * callbacks. run creates a recorder that writes a WAV file on external storage, and the recorder
 * then reports states through changeRecorderState. That method accepts only the transitions
 * MediaUtil.contains allows from the last accepted state. Entering writing signals a start,
 * entering playing loads the new sound, and newSoundLoaded then plays it back.
 */
package com.jalbeza.app.talkingfriends.tools;

import android.os.Environment;
import android.util.Log;

import com.camocode.android.common.soundfx.MediaUtil;
import com.camocode.android.common.soundfx.RecorderUtil;
import com.camocode.android.common.soundfx.RecorderUtilImpl;
import com.jalbeza.app.talkingfriends.Const;

import java.io.File;

public class SoundRecorder implements Const, Runnable, RecorderUtil.CallbackRecorder {

	RecorderUtil recorderUtil = null;
	final String TAG = "SoundRecorder";
	/**
	 * Holds the last accepted state, starting at paused; rejected transitions leave it unchanged.
	 */
	MediaUtil.RECORDING_STATE lastRecordingState = MediaUtil.RECORDING_STATE.STATE_PAUSED;

	/**
	 * Every forwarding callback uses it without a null check, so it must be non-null.
	 */
	FluffyRecorderListener fluffyRecorderListener;

	public SoundRecorder(FluffyRecorderListener fluffyRecorderListener) {
		this.fluffyRecorderListener = fluffyRecorderListener;
	}

	private boolean canChangeRecordingState(MediaUtil.RECORDING_STATE changeTo) {
		boolean canChange = false;
		Log.i(TAG, "canChangeRecordingState? lastState: " + lastRecordingState + ", state: " + changeTo);

		if ( MediaUtil.contains(lastRecordingState, changeTo) ) {
			canChange = true;
		}

		if ( canChange ) {
			Log.i(TAG, "YES");
		} else {
			Log.i(TAG, "NO");
		}

		return canChange;
	}

	public void cancel() {
		Log.i(TAG, "SoundRecorder: cancel()");
		if ( recorderUtil != null ) {
			recorderUtil.cancel();
		}
		// Dropping the reference turns pause, resume and recordComplete into no-ops until run
		// builds a new recorder.
		recorderUtil = null;
	}

	@Override
	public void changeRecorderState(MediaUtil.RECORDING_STATE state) {
		Log.i(TAG, "SoundRecorder changeRecorderState");
		if ( !canChangeRecordingState(state) ) {
			Log.i(TAG, "not contains, return");
			return;
		} else {
			Log.i(TAG, "contains, continue to switch");
		}

		switch ( state ) {
			case STATE_INIT:
				// Falling back to init directly from recording counts as too short; init from any
				// other state triggers no callback.
				if ( lastRecordingState.equals(MediaUtil.RECORDING_STATE.STATE_RECORDING) ) {
					tooShort();
				}
				break;
			case STATE_PAUSED:
				break;
			case STATE_RECORDING:
				break;
			case STATE_WRITING:
				recordStarted();
				break;
			case STATE_PLAYING:
				recordComplete();
				break;
			case STATE_RESET:
				tooShort();
				break;
			default:
				break;
		}

		// Set only after the callbacks run, so the handlers above still see the previous state in
		// lastRecordingState.
		lastRecordingState = state;
	}

	@Override
	public void newSoundLoaded() {
		Log.i(TAG, "SoundRecorder: newSoundLoaded()");
		fluffyRecorderListener.newSoundLoaded();
		if ( recorderUtil != null ) {
			// Playback starts right after the listener hears about the new sound, and only while a
			// recorder exists.
			recorderUtil.playRecord(1.5f, 1.0f, 1.0f);
		}
	}

	public void pause() {
		Log.i(TAG, "SoundRecorder: pause()");
		if ( recorderUtil != null ) {
			recorderUtil.pause();
		}
	}

	@Override
	public void playComplete() {
		Log.i(TAG, "SoundRecorder: playComplete()");
		fluffyRecorderListener.playComplete();
	}

	@Override
	public void playCancel() {
	}

	/**
	 * Loads the recorded sound for playback
	 */
	@Override
	public void recordComplete() {
		Log.i(TAG, "SoundRecorder: recordComplete()");
		if ( recorderUtil != null ) {
			recorderUtil.loadNewSound();
		}
	}

	@Override
	public void recordStarted() {
		fluffyRecorderListener.recordStarted();
	}

	public void resume() {
		Log.i(TAG, "SoundRecorder: resume()");

		if ( recorderUtil != null ) {
			recorderUtil.resume();
		}
	}

	/**
	 * Starts a recorder writing to Fluffy/fluffyRecord.wav on external storage
	 */
	@Override
	public void run() {
		Log.i(TAG, "SoundRecorder: run()");

		String path = Environment.getExternalStorageDirectory().getPath();
		File file = new File(path, "Fluffy");
		// The Fluffy folder is created on first use and reused afterward.
		if ( !file.exists() ) {
			file.mkdirs();
		}

		Log.i(TAG, "SoundRecorder: recorderUtil.startRecording()");
		recorderUtil = new RecorderUtilImpl();
		recorderUtil.initRecorder(this, 500L, 15000L, file.getAbsolutePath() + "/fluffyRecord.wav");
		Log.i(TAG, "SoundRecorder: after recorderUtil.startRecording()");
	}

	@Override
	public void tooShort() {
		Log.i(TAG, "SoundRecorder: tooShort()");

		fluffyRecorderListener.tooShort();
	}
}

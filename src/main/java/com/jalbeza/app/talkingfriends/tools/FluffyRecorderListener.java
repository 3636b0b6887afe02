/*
 * Callbacks through which SoundRecorder reports playback, loading and recording progress.
 */
package com.jalbeza.app.talkingfriends.tools;

public interface FluffyRecorderListener {
	public void playComplete();

	public void newSoundLoaded();

	public void recordStarted();

	/**
	 * Fire if audio too short
	 */
	public void tooShort();

	public void recordComplete();
}

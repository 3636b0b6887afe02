/*
 * Callbacks for starting an animation by number, noting that an animation ended, and requesting
 * sound playback.
 */
package com.jalbeza.app.talkingfriends.views;

import com.jalbeza.app.talkingfriends.Sound;

public interface AnimationListener {
	public void runAnimationNo(int animNo);

	/**
	 * Fire when an animation ends
	 */
	public void animationEnded();

	public void playSoundListener(Sound sound);
}

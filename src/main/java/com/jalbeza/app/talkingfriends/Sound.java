/*
 * Immutable holder pairing a sound string with a boolean loping flag, both fixed in the
 * constructor and read through getters.
 */
package com.jalbeza.app.talkingfriends;

public class Sound {
    private String sound;
    private boolean loping;

    public Sound(String sound, boolean loping) {
        this.sound = sound;
        this.loping = loping;
    }

    public String getSound() {
        return sound;
    }

    public boolean isLoping() {
        return loping;
    }
}

package com.jalbeza.app.talkingfriends;

/**
 * Shared constants of the app's classes.
 */
public interface Const {
}

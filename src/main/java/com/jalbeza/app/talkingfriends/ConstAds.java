package com.jalbeza.app.talkingfriends;

/**
 * Shared constants of the screens that show ads.
 */
public interface ConstAds {
}

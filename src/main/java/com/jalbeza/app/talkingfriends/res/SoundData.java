/*
 * Answers two membership questions from fixed lists built when the class loads. One is whether a
 * sound file name is among the per-language sounds. The other is whether a language code is
 * supported. hasLangSound logs the queried name and the result under TAG, and isLangAvailable
 * checks without logging. Both compare exact strings with List.contains, so case, the .mp3 suffix
 * and the exact code must all match.
 */
package com.jalbeza.app.talkingfriends.res;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SoundData {
    /**
     * The list holds 36 names: dzwiek1 to dzwiek22, dzwiek25 to dzwiek34, and then 43, 44, 46 and
     * 47.
     */
    static List<String> langSounds;
    /**
     * Two-letter lowercase codes only, so "pl" matches but "PL" and "en" do not.
     */
    static List<String> languages;
    public static String TAG = "talkingfluffy";

    static {
        langSounds = new ArrayList<String>();
        langSounds.add("dzwiek1.mp3");
        langSounds.add("dzwiek2.mp3");
        langSounds.add("dzwiek3.mp3");
        langSounds.add("dzwiek4.mp3");
        langSounds.add("dzwiek5.mp3");
        langSounds.add("dzwiek6.mp3");
        langSounds.add("dzwiek7.mp3");
        langSounds.add("dzwiek8.mp3");
        langSounds.add("dzwiek9.mp3");
        langSounds.add("dzwiek10.mp3");
        langSounds.add("dzwiek11.mp3");
        langSounds.add("dzwiek12.mp3");
        langSounds.add("dzwiek13.mp3");
        langSounds.add("dzwiek14.mp3");
        langSounds.add("dzwiek15.mp3");
        langSounds.add("dzwiek16.mp3");
        langSounds.add("dzwiek17.mp3");
        langSounds.add("dzwiek18.mp3");
        langSounds.add("dzwiek19.mp3");
        langSounds.add("dzwiek20.mp3");
        langSounds.add("dzwiek21.mp3");
        langSounds.add("dzwiek22.mp3");
        //no 23 24
        langSounds.add("dzwiek25.mp3");
        langSounds.add("dzwiek26.mp3");
        langSounds.add("dzwiek27.mp3");
        langSounds.add("dzwiek28.mp3");
        langSounds.add("dzwiek29.mp3");
        langSounds.add("dzwiek30.mp3");
        langSounds.add("dzwiek31.mp3");
        langSounds.add("dzwiek32.mp3");
        langSounds.add("dzwiek33.mp3");
        langSounds.add("dzwiek34.mp3");
        langSounds.add("dzwiek43.mp3");
        langSounds.add("dzwiek44.mp3");
        langSounds.add("dzwiek46.mp3");
        langSounds.add("dzwiek47.mp3");

        languages = new ArrayList<String>();
        languages.add("pl");
        languages.add("es");
        languages.add("fr");
        languages.add("pt");
        languages.add("ru");

    }

    private SoundData() {
    }

    /**
     * A name outside the list returns false, and so does null, since the list holds no null entry;
     * the log line then prints "null".
     */
    public static boolean hasLangSound(String sound) {
        Log.i(TAG, "hasLangSound sound:" + sound);
        if (langSounds.contains(sound)) {
            Log.i(TAG, "hasLangSound return true");
            return true;
        } else {
            Log.i(TAG, "hasLangSound return false");
            return false;
        }
    }

    /**
     * For example "es" returns true and "en" returns false; this is the same contains test as
     * above, with no logging.
     */
    public static boolean isLangAvailable(String lang) {
        if (languages.contains(lang))
            return true;
        else {
            return false;
        }
    }

}

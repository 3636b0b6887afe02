/*
 * Holds small static helpers. One returns an AEAD keyset kept in the app's shared preferences,
 * creating and saving one when none can be loaded. The other tells whether the current local hour
 * lies in a range that may wrap past midnight.
 */
package com.jalbeza.app.talkingfriends.helpers;

import android.content.Context;

import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.integration.android.SharedPrefKeysetWriter;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class Tools {
	public static String TAG = "cc-common";
	private static String prefsFile = "com.jalbeza.app.talkingfriends_preferences";

	private Tools() {
		// This class is not publicly instantiable
	}


	public static KeysetHandle getSecretKeyFromSharedPref(Context context, String keyName) {
		KeysetHandle keysetHandle = null;
		try {
		  // Loads the keyset stored under keyName in prefsFile without wrapping it in the Android
		  // keystore.
		  AndroidKeysetManager keysetManager = new AndroidKeysetManager.Builder()
				  .withSharedPref(context,  keyName, prefsFile)
				  .doNotUseKeystore()
				  .build();

		   keysetHandle = keysetManager.getKeysetHandle();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If loading failed, a new AES128-GCM keyset is generated and saved under the same name,
		// so later calls load it. If this step also fails, null is returned.
		if (keysetHandle == null) {
			   try {
					keysetHandle = KeysetHandle.generateNew(AeadKeyTemplates.AES128_GCM);
	
				    SharedPrefKeysetWriter writer = new SharedPrefKeysetWriter(context, keyName, prefsFile);
					writer.write(CleartextKeysetHandle.getKeyset(keysetHandle));
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return keysetHandle;
	}

	public static boolean isHourBetween(int startHour, int endHour) {
		boolean result = false;
		int hour = 0;
		Date date=new Date();
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		hour = calendar.get(Calendar.HOUR_OF_DAY);

		// When startHour > endHour the range wraps midnight. For 22 and 6, the hours 23 and 3
		// match but 12 does not. When startHour < endHour the test is start <= hour < end. When
		// the two are equal the result is always false.
		if (hour >= startHour && startHour > endHour) {
			result = true;
		} else if (hour < startHour && startHour > endHour &&
				hour < endHour) {
			result = true;
		} else if (hour >= startHour && startHour < endHour &&
				hour < endHour) {
			result = true;
		}

		return result;
	}
}

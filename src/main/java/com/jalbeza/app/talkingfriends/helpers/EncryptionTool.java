/*
 * Wraps Tink AEAD encryption for whole byte arrays: a keyset handle yields an Aead primitive,
 * which encrypts or decrypts with no associated data. Because no associated data is used, a
 * ciphertext from encodeFile decrypts with decodeFile under the same keyset.
 */
package com.jalbeza.app.talkingfriends.helpers;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeysetHandle;

import java.security.GeneralSecurityException;

public class EncryptionTool {
	public static final String TAG = "CC.security";
	public static final String DEFAULT_ALGORITHM = "AES";

	private EncryptionTool() {
	}

	public static byte[] decodeFile(KeysetHandle handle, byte [] input, String key) throws Exception {
		byte[] decodedBytes = null;
		  Aead aead = handle.getPrimitive(Aead.class);
		// Tink throws if the input fails authentication under this keyset. That happens for
		// tampered or empty bytes, and callers receive the exception.
		decodedBytes = aead.decrypt(input, null);
		return decodedBytes;
	}


	public static byte[] encodeFile(KeysetHandle handle, byte[] input) throws GeneralSecurityException {
		byte[] encodedBytes = null;
		Aead aead = handle.getPrimitive(Aead.class);
		encodedBytes = aead.encrypt(input, null);
		return encodedBytes;
	}
	 
}

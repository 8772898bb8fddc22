/*
 * Stores string values in private SharedPreferences, encrypted with AES-CBC under a key taken from
 * the first 16 bytes of a SHA-256 of the package name plus ANDROID_ID. put saves Base64 of a
 * random IV followed by the ciphertext, getString splits that back apart and decrypts, and remove
 * deletes the entry. Each getInstance call builds a new object and derives the key again.
 */
package com.cynotro.mobileclient.Singletons;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key/value store for credentials. Values are kept AES encrypted with a key made from the package
 * name and the device id, so the prefs file alone does not give them away.
 */
public class SecurePreferences {

	private final SharedPreferences		mPrefs;
	private final SecretKeySpec			mKey;

	public static SecurePreferences getInstance(Context context) {
		return new SecurePreferences(context.getApplicationContext());
	}

	private SecurePreferences(Context context) {
		mPrefs = context.getSharedPreferences("CYNOTRO_SECURE_PREFS", Context.MODE_PRIVATE);
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Only 16 of the 32 digest bytes are used, so this is an AES-128 key. If ANDROID_ID
		// changes, older values no longer decrypt and getString returns null.
		mKey = new SecretKeySpec(sha256(context.getPackageName() + deviceId), 0, 16, "AES");
	}

	public void put(String key, String value) {
		try {
			byte[] iv = new byte[16];
			// A fresh IV on every put means storing the same value twice gives different stored
			// text.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// The layout is the 16-byte IV, then the ciphertext. For example, a 5-byte value pads
			// to 16 bytes, so 32 bytes are stored.
			byte[] stored = new byte[iv.length + data.length];
			System.arraycopy(iv, 0, stored, 0, iv.length);
			System.arraycopy(data, 0, stored, iv.length, data.length);
			mPrefs.edit().putString(key, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			// On failure, such as a null value, any earlier value stays as it was.
			e.printStackTrace();
		}
	}

	public void remove(String key) {
		mPrefs.edit().remove(key).commit();
	}

	/**
	 * Null when the key was never put or the stored value can't be read.
	 */
	public String getString(String key) {
		String stored = mPrefs.getString(key, null);
		if (stored == null)
			return null;
		try {
			byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Stored data shorter than 16 bytes throws here, and getString returns null.
			cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(bytes, 0, 16));
			return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] sha256(String text) {
		try {
			// String.valueOf turns a null argument into "null", so hashing still succeeds.
			return MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

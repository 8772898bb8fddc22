package com.cynotro.mobileclient.Helpers;

import android.util.Base64;

/**
 * Keeps the CID from showing as a plain number in tracking events. It is only an encoding:
 * Base64 of the decimal digits, which the receiving side reverses.
 */
public class SimpleEncryption
{
	public static String encrypt(int cid)
	{
		byte[] digits = String.valueOf(cid).getBytes();
		return Base64.encodeToString(digits, Base64.NO_WRAP);
	}
}

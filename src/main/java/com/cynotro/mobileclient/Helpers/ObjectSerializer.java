package com.cynotro.mobileclient.Helpers;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to a Base64 string, so an object graph can be kept in SharedPreferences.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		if (obj == null)
			return "";

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Null for a null or empty string; throws when the text is not a serialized object.
	 */
	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0)
			return null;

		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}

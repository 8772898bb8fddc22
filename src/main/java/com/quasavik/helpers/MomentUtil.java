package com.quasavik.helpers;

public class MomentUtil {

	/**
	 * The Google+ app activity types the sign-up may write.
	 */
	public static final String[] ACTIONS = {
			"http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity",
			"http://schemas.google.com/CreateActivity"
	};
}

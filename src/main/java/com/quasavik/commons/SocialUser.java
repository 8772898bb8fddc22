package com.quasavik.commons;

import com.cynotro.tapi.configuration.DataHolder;

/**
 * The social account of the current sign-up, held statically. Creating an instance clears it.
 * The network is kept as the very string it was set with, since callers compare it by reference.
 */
public class SocialUser {
	private static String mUserName = null;
	private static String mSocialNetwork = null;
	private static String mSocialUID = null;
	private static String mToken = null;
	private static String mStsToken = null;
	private static String mGooglePlusPhotoUrl = null;

	public SocialUser() {
		mUserName = null;
		mSocialNetwork = null;
		mSocialUID = null;
		mToken = null;
		mStsToken = null;
		mGooglePlusPhotoUrl = null;
	}

	public static String getUserName() {
		return mUserName;
	}

	public static void setUserName(String userName) {
		mUserName = userName;
	}

	public static String getSocialNetwork() {
		return mSocialNetwork;
	}

	public static void setSocialNetwork(String socialNetwork) {
		mSocialNetwork = socialNetwork;
	}

	public static String getSocialUID() {
		return mSocialUID;
	}

	public static void setSocialUID(String socialUID) {
		mSocialUID = socialUID;
	}

	/**
	 * The social network's access token.
	 */
	public static String getToken() {
		return mToken;
	}

	public static void setSocialToken(String token) {
		mToken = token;
	}

	/**
	 * The STS token the registration returned, sent when the social account is connected.
	 */
	public static String getStsToken() {
		return mStsToken;
	}

	public static void setStsToken(String stsToken) {
		mStsToken = stsToken;
	}

	public static void setGooglePlusPhotoUrl(String url) {
		mGooglePlusPhotoUrl = url;
	}

	/**
	 * The Google+ photo when one was given, otherwise the Facebook picture of the user id; null
	 * with neither.
	 */
	public static String getUserPhotoUrl() {
		if (mGooglePlusPhotoUrl != null)
			return mGooglePlusPhotoUrl;
		if (mSocialUID == null)
			return null;
		return String.format(DataHolder.getString("FacebookPictureUrl", "https://graph.facebook.com/%s/picture?type=large"), mSocialUID);
	}
}

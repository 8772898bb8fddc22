/*
 * Static string constants that other code reads as service keys, tokens and ids, including the
 * Facebook app id and the Google Analytics key; one token has both a production and a development
 * variant.
 */
package com.cynotro.mobileclient.Helpers;

public class Keys {

	public static final String BUG_SENSE_KEY = "YOUR_BUG_SENSE_KEY";

	public static final String MIXPANEL_TOKEN_PRODUCTION = "YOUR_MIXPANEL_TOKEN_PRODUCTION";
	public static final String MIXPANEL_TOKEN_DEVELOPMENT = "YOUR_MIXPANEL_TOKEN_DEVELOPMENT";

	public static final String TRADER_FACEBOOK_KEY = "YOUR_FACEBOOK_APP_ID";

	public static final String ADVERTISER_ID = "YOUR_ADVERTISER_ID";
	public static final String MOBILE_APP_TRACKER_KEY = "YOUR_MOBILE_APP_TRACKER_KEY";

	public static final String GOOGLE_ANALYTICS_KEY = "YOUR_GOOGLE_ANALYTICS_KEY";

}

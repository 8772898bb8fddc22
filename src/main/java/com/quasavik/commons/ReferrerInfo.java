package com.quasavik.commons;

/**
 * Where this sign-up came from: the caller's funnel id and the install referrer (a query string
 * such as "utm_source=12345&utm_medium=cpc"). Held statically so the services and the web
 * registration read it; before any construction the funnel id is 0 and the rest null.
 */
public class ReferrerInfo {
	private static int mFunnelID = 0;
	private static String mReferrer = null;
	private static Integer mAffiliateID = null;
	private static String mBannerID = null;
	private static String mSerialID = null;
	private static String mUtmMedium = null;

	public ReferrerInfo(String referrer, Integer funnelID) {
		mFunnelID = funnelID == null ? 0 : funnelID;
		mReferrer = referrer;
		mAffiliateID = null;
		mBannerID = null;
		mSerialID = null;
		mUtmMedium = null;

		if (referrer != null) {
			for (String pair : referrer.split("&")) {
				int separator = pair.indexOf('=');
				if (separator <= 0 || separator == pair.length() - 1)
					continue;
				String key = pair.substring(0, separator);
				String value = pair.substring(separator + 1);
				// The affiliate is utm_source when it is a number, as the install receiver keeps it
				if (key.equals("utm_source")) {
					try {
						mAffiliateID = Integer.valueOf(value);
					} catch (NumberFormatException e) {
						mAffiliateID = null;
					}
				} else if (key.equals("utm_medium")) {
					mUtmMedium = value;
				} else if (key.equals("utm_content")) {
					mBannerID = value;
				} else if (key.equals("utm_campaign")) {
					mSerialID = value;
				}
			}
		}
	}

	public static int getFunnelID() {
		return mFunnelID;
	}

	public static String getReferrer() {
		return mReferrer;
	}

	/**
	 * Null when the referrer names no numeric utm_source.
	 */
	public static Integer getAffiliateID() {
		return mAffiliateID;
	}

	public static String getBannerID() {
		return mBannerID;
	}

	public static String getSerialID() {
		return mSerialID;
	}

	public static String getUtmMeduim() {
		return mUtmMedium;
	}
}

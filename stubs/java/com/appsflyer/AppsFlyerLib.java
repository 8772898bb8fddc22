// Stand-in for the AppsFlyer attribution SDK: sends nothing and reports no conversion data; the service can't be had here.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {

    private static String sAppUserId = "";

    private AppsFlyerLib() {
    }

    /** The id last given to setAppUserId, or "" when none was set. */
    public static synchronized String getAppUserId() {
        return sAppUserId;
    }

    public static void setAppsFlyerKey(String key) {
    }

    public static synchronized void setAppUserId(String id) {
        sAppUserId = id == null ? "" : id;
    }

    public static void sendTracking(Context context) {
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventRevenueValue) {
    }

    /** No install id can be had here. */
    public static String getAppsFlyerUID(Context context) {
        return "";
    }

    /** No conversion data can be had here, so the listener is never called. */
    public static void getConversionData(Context context, ConversionDataListener listener) {
    }
}

/*
 * Thin static wrappers around AppsFlyerLib calls: setting the key and user ID, sending tracking
 * sessions and events, and reading the UID and conversion data. Except for GetUserID and GetAppID,
 * each wrapper catches any exception and reports it through BugSenseHelper.Builder, tagged with
 * this class and the method name, instead of throwing to the caller. SendIdTOServer sends the CID
 * and AppsFlyer ID to the server while an AppConfig key still reads as first time. That key is
 * marked only after the server answers with success.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.ConversionDataListener;
import com.cynotro.mobileclient.Interfaces.INetworkResponse;
import com.cynotro.mobileclient.Service.AppsFlyerService;
import com.cynotro.mobileclient.commons.AppConfig;

public class AppsFlyerHelper {

    /**
     * The ctx argument is ignored. Returns whatever user ID was last set in AppsFlyerLib, with no
     * exception handling.
     */
    public static String GetUserID(Context ctx) {
        return AppsFlyerLib.getAppUserId();

    }

    public static String GetAppID() {
        // Returns a fixed package string rather than reading it from a Context.
        return "com.cynotro.mobileclient";

    }

    public static void InitAppsFlyer(String AppsFlyeRkey) {
        try {
            AppsFlyerLib.setAppsFlyerKey(AppsFlyeRkey);
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "InitAppsFlyer", e).send();
        }
    }

    public static void InitAppsFlyerWithId(String appsFlyerid, String AppsFlyeRkey) {
        try {
            // Sets the key before the user ID. InitAppsFlyer catches its own failure, so a failed
            // key does not stop the user ID from being set.
            InitAppsFlyer(AppsFlyeRkey);
            AppsFlyerLib.setAppUserId(appsFlyerid);
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "InitAppsFlyerWithId", e).send();
        }
    }

    public static void SetAppUserId(String appsFlyerid) {
        try {
            AppsFlyerLib.setAppUserId(appsFlyerid);
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "SetAppUserId", e).send();
        }
    }

    public static void SendTrackingSession(Context applicationContext) {

        try {
            AppsFlyerLib.sendTracking(applicationContext);
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "SendTrackingSession", e).send();
        }
    }

    public static void SendTrackingWithEvent(Context applicationContext, String EVENT_NAME, String EVENT_REVENUE_VALUE) {

        try {
            AppsFlyerLib.sendTrackingWithEvent(applicationContext, EVENT_NAME, EVENT_REVENUE_VALUE);
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "SendTrackingWithEvent", e).send();
        }
    }

    public static String getAppsFlyerUID(Context applicationContext) {
        String uid = null;
        try {
            uid = AppsFlyerLib.getAppsFlyerUID(applicationContext);
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "getAppsFlyerUID", e).send();
        }
        // Stays null when the SDK call throws, so callers must handle a null UID.
        return uid;
    }

    public static void getConversionData(final Context applicationContext,  ConversionDataListener listener) {
        try {
            AppsFlyerLib.getConversionData(applicationContext, listener);
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "getConversionData", e).send();
        }
    }

    public static void SendIdTOServer(final Context ctx, int cid, String appsFlyerId) {

        try {
            // The request is sent only when AppConfig reports this key as first time; otherwise
            // the method does nothing.
            boolean isTheFirstTime = AppConfig.IsAppsKeyFirstTime(ctx, "extra_is_affs_flyer_first_time_login");
            if (isTheFirstTime) {

                AppsFlyerService apps = new AppsFlyerService();

                apps.SendAppsFlyerIdToServer(cid, appsFlyerId, new INetworkResponse.NetworkRequestListner() {

                    @Override
                    public void onRequestDidFinishSuccess(Object obj) {

                        // The key is marked only on success, so after an error a later call sends
                        // the ID again. The ctx null check guards this callback, which runs after
                        // the request completes.
                        if (ctx != null) {
                            // save that the id already reached the server
                            AppConfig.SetKeyFirstTime(ctx, "extra_is_affs_flyer_first_time_login");
                        }

                    }

                    // Errors are dropped here; the key left unmarked is what lets a later call
                    // retry.
                    @Override
                    public void onRequestDidFinishError(VolleyError e) {

                    }
                });
            }
        } catch (Exception e) {
            new BugSenseHelper.Builder("AppsFlyerHelper", "SendIdTOServer", e).send();
        }
    }

}

// Stand-in for Play Services' availability check: available only while a test or the start has set a Google+ account on PlusClient.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.plus.PlusClient;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** SUCCESS while a Google+ account is set (PlusClient.setTestAccount), SERVICE_MISSING otherwise. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return PlusClient.hasTestAccount() ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }

    /** Nothing can be installed or updated here, so no error is one the user can fix. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /** A plain dismissable message; there is no Play Store to send the user to. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setCancelable(true)
                .create();
    }
}

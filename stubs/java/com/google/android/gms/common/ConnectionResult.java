// Stand-in for Play Services' connection result: a status code with no resolution, since Play Services can't be had here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    /** Play Services are not on this device (what the stand-in reports without an account). */
    public static final int SERVICE_MISSING = 1;
    /** The client tried to connect with no signed-in account. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    /** No account picker or Play Store can be shown here, so there is never a resolution. */
    public boolean hasResolution() {
        return false;
    }

    /** There is no resolution to start, so this always fails the way the callers handle. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for status " + mStatusCode);
    }
}

// Stand-in for the MobileAppTracker attribution SDK: tracks nothing; the service can't be had here.
package com.mobileapptracker;

import android.content.Context;

import java.util.Map;

public class MobileAppTracker {

    private boolean mDebugMode;

    /** For the application class, which keeps one tracker (cynoTroApp.getState()). */
    public MobileAppTracker(Context context, String advertiserId, String conversionKey) {
    }

    public void setDebugMode(boolean debug) {
        mDebugMode = debug;
    }

    public void trackInstall() {
    }

    public void trackUpdate() {
    }

    public void trackAction(String eventName) {
    }

    public void trackAction(String eventName, Map<String, String> eventInfo) {
    }
}

// Stand-in for the Google Analytics v2 SDK entry point: hands out trackers that send nothing; the service can't be had here.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** One tracker per tracking id; it records nothing. */
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }
}

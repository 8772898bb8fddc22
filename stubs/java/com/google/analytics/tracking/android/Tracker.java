// Stand-in for the Google Analytics v2 tracker: sends nothing; the service can't be had here.
package com.google.analytics.tracking.android;

public class Tracker {

    private final String mTrackingId;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void sendEvent(String category, String action, String label, Long value) {
    }

    public void sendView(String appScreen) {
    }

    public void setCampaign(String campaign) {
    }
}

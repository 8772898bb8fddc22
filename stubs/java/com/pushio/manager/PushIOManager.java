// Stand-in for the Push IO push-registration SDK: registers nothing and reports no categories; the service can't be had here.
package com.pushio.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushIOManager {

    /** Result-extras key a notification receiver sets to say how it handled a push. */
    public static final String PUSH_STATUS = "com.pushio.manager.PUSH_STATUS";
    /** PUSH_STATUS value: the receiver showed the notification itself. */
    public static final int PUSH_HANDLED_NOTIFICATION = 1;

    private static PushIOManager sInstance;

    private PushIOManager() {
    }

    public static synchronized PushIOManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushIOManager();
        }
        return sInstance;
    }

    public void ensureRegistration() {
    }

    /** No device id can be had here. */
    public String getUUID() {
        return "";
    }

    /** No API key can be had here. */
    public String getAPIKey() {
        return "";
    }

    /** Never registered here, so always an empty list (an ArrayList, as callers cast it). */
    public List<String> getRegisteredCategories() {
        return new ArrayList<String>();
    }

    public void registerCategories(List<String> categories, boolean isBroadcast) {
    }

    public void unregisterCategories(List<String> categories) {
    }

    public void resetEID() {
    }
}

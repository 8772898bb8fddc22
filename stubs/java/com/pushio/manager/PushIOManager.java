// Stand-in for the Push IO push-registration SDK: keeps the registered categories in memory and reports them; the service can't be had here.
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

    /** The categories registered and not unregistered since, in the order first registered. */
    private final List<String> mCategories = new ArrayList<String>();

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

    /** The registered categories (an ArrayList, as callers cast it). */
    public synchronized List<String> getRegisteredCategories() {
        return new ArrayList<String>(mCategories);
    }

    public synchronized void registerCategories(List<String> categories, boolean isBroadcast) {
        for (String category : categories) {
            if (!mCategories.contains(category)) {
                mCategories.add(category);
            }
        }
    }

    public synchronized void unregisterCategories(List<String> categories) {
        mCategories.removeAll(categories);
    }

    public void resetEID() {
    }
}

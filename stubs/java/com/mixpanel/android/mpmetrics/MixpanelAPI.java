// Stand-in for the Mixpanel analytics SDK: tracks nothing and sends nothing; the service can't be had here.
package com.mixpanel.android.mpmetrics;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {

    private static final Map<String, MixpanelAPI> sInstances = new HashMap<String, MixpanelAPI>();

    private final People mPeople = new People();

    private MixpanelAPI() {
    }

    /** One instance per project token. */
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = sInstances.get(token);
        if (api == null) {
            api = new MixpanelAPI();
            sInstances.put(token, api);
        }
        return api;
    }

    public void identify(String distinctId) {
    }

    public void registerSuperProperties(JSONObject superProperties) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void flush() {
    }

    public People getPeople() {
        return mPeople;
    }

    /** People profile updates; none is sent. */
    public static class People {

        People() {
        }

        public void identify(String distinctId) {
        }

        public void initPushHandling(String senderId) {
        }

        public void increment(String property, double value) {
        }
    }
}

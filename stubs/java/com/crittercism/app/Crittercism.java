// Stand-in for the Crittercism crash-reporting SDK: reports nothing; the service can't be had here.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {

    private Crittercism() {
    }

    public static void initialize(Context context, String appId, CrittercismConfig config) {
    }

    public static void leaveBreadcrumb(String breadcrumb) {
    }

    public static void logHandledException(Throwable throwable) {
    }

    public static void setUsername(String username) {
    }

    public static void setMetadata(JSONObject metadata) {
    }
}

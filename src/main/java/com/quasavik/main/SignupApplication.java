/*
 * Application subclass whose onCreate only runs the default Application startup.
 */
package com.quasavik.main;

import android.app.Application;

public class SignupApplication extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
    }
}

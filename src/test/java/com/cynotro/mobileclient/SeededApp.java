package com.cynotro.mobileclient;

import com.cynotro.backend.BackendServer;
import com.cynotro.tapi.configuration.DataHolder;

/**
 * The app as Robolectric's host runs it: the backend stand-in is started once and the
 * configuration setting is seeded with its address before cynoTroApp starts the library.
 */
public class SeededApp extends cynoTroApp
{
    private static BackendServer backend;

    public static synchronized BackendServer backend()
    {
        if (backend == null) {
            try {
                backend = new BackendServer().start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    @Override
    public void onCreate()
    {
        DataHolder.SaveConfigurations(this, backend().appSettingsJson());
        super.onCreate();
    }
}

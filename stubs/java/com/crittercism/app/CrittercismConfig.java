// Stand-in for the Crittercism crash-reporting configuration: holds its one setting; the service can't be had here.
package com.crittercism.app;

public class CrittercismConfig {

    private boolean mLogcatReportingEnabled;

    public CrittercismConfig() {
    }

    public void setLogcatReportingEnabled(boolean enabled) {
        mLogcatReportingEnabled = enabled;
    }
}

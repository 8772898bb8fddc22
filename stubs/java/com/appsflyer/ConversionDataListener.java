// Stand-in for the AppsFlyer conversion-data callback type: only passed through; the stand-in library never calls it.
package com.appsflyer;

public interface ConversionDataListener {
}

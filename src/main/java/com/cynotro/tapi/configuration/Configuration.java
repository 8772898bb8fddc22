/*
 * Holds configuration settings as a string-to-string map; the setter stores the given map itself,
 * so later changes to that map show through the getter.
 */
package com.cynotro.tapi.configuration;

import java.util.HashMap;
import java.util.Map;

public class Configuration {

    Map<String,String> AppSettings = new HashMap<String, String>();

    public Map<String,String> getConfigurationDictionary() {
        return AppSettings;
    }
    public void setConfigurationDictionary(Map<String,String> configurationDictionary) {
        AppSettings = configurationDictionary;
    }
}

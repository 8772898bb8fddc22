/*
 * Wraps one mutable string-to-string map whose getter hands back the live map, so a caller's put
 * changes this object directly.
 */
package com.cynotro.mobileclient.commons.configurations;

import java.util.HashMap;

public class Configuration {

	HashMap<String, String> ConfigurationDictionary = new HashMap<String, String>();

	public HashMap<String, String> getConfigurationDictionary() {
		return ConfigurationDictionary;
	}

	public void setConfigurationDictionary(
			HashMap<String, String> configurationDictionary) {
		ConfigurationDictionary = configurationDictionary;
	}

	
}

package com.quasavik.commons;

/**
 * The auth server's answer to a user's log in, read by Gson.
 */
public class StsTokenObject {
	private String username;

	public String getUsername() {
		return username;
	}
}

/*
 * Gives each signup task an integer code; fromIndex turns a code back into its task, returning
 * null when no task has that code, so callers must check.
 */
package com.quasavik.enums;

public enum SignupTasks {
	registertion(1), 
	fetchFacebookPhoto(2), 
	fetchGooglePhoto(3), 
	checkSocialUser(4),
	pluginSocialUser(5);

	private final int index;

	SignupTasks(int _value) {
		this.index = _value;
	}

	public int index()
	{
		return this.index;
	}

	public static SignupTasks fromIndex(int index)
	{
		for(SignupTasks item : SignupTasks.values())
		{
			if(item.index == index)
			{
				return item;
			}
		}

		return null;
	}
	
}

/*
 * Lists the ways a user can sign up, each with an integer code; fromIndex returns the matching
 * provider, or null for an unknown code.
 */
package com.quasavik.enums;

public enum SignupProviders {
	facebook(1),
	google(2),
	nativeRegister(3);

	private final int index;

	SignupProviders(int _value) {
		this.index = _value;	
		}

		public int index()
		{
			return this.index;
		}

		public static SignupProviders fromIndex(int index)
		{
			for(SignupProviders item : SignupProviders.values())
			{
				if(item.index == index)
				{
					return item;
				}
			}

			return null;
	}
	
}

/*
 * Names the signup form's fields, each with a fixed integer index, and maps back to a field from
 * its constant name or its index, returning null when nothing matches.
 */
package com.quasavik.enums;

public enum FormFields {
	user_name(1),
	password(2),
	email(3),
	terms(4);

	private final int index;

	FormFields(int _value) {
		this.index = _value;
	}

	public int index()
	{
		return this.index;
	}

	public static FormFields fromFieldName(String fieldname)
	{
		for(FormFields item : FormFields.values())
		{
			if(item.name().equals(fieldname))
			{
				return item;
			}
		}

		return null;
	}

	public static FormFields fromIndex(int index)
	{
		for(FormFields item : FormFields.values())
		{
			if(item.index == index)
			{
				return item;
			}
		}

		return null;
	}	
	
	/**
	 * Gives the label used in error messages; terms has no branch, so it gets the empty string.
	 */
	public static String getDisplayName(FormFields filed)
	{
		String displayName = "";

		if(filed.equals(FormFields.user_name)) {
			displayName = "Username";
		}
		else if(filed.equals(FormFields.email)) {
			displayName = "Email";
		}
		else if(filed.equals(FormFields.password)) {
			displayName = "Password";
		}

		return displayName;
	}
	
}

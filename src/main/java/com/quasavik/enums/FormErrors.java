/*
 * Pairs each form-validation outcome with a fixed integer code; fromIndex maps a code back to its
 * constant, or null when none matches.
 */
package com.quasavik.enums;

public enum FormErrors {
	toLong(-3),
	toShort(-2),
	IllegalKeys(-1),
	unchecked(0),
	valid(1);

	private final int index;

	FormErrors(int _value) {
		this.index = _value;
	}

	public int index()
	{
		return this.index;
	}

	public static FormErrors fromIndex(int index)
	{
		for(FormErrors item : FormErrors.values())
		{
			if(item.index == index)
			{
				return item;
			}
		}

		return null;
	}
	
}

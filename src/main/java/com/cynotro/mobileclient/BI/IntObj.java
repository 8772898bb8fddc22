/*
 * Mutable int holder that also keeps a separate previous value; the setters change each one on its
 * own, while Reset sets both to one value, zero by default.
 */
package com.cynotro.mobileclient.BI;

public class IntObj
{
	private int value;
	private int prvious;

	public IntObj()
	{
		value = 0;
	}

	public IntObj(int val)
	{
		value = val;
	}

	public int GetValue()
	{
		return value;
	}

	public void SetValue(int val)
	{
		value = val;
	}

	public int GetPervious()
	{
		return prvious;
	}

	public void SetPervious(int val)
	{
		prvious = val;
	}

	public void Reset()
	{
		Reset(0);
	}

	public void Reset(int setter)
	{
		value = setter;
		prvious = setter;
	}
}

/*
 * Parses numbers from strings, returning 0 for null, empty or unparsable input instead of
 * throwing.
 */
package com.cynotro.mobileclient.Helpers;

public class Safe
{
	public static int parseInt(String sint)
	{
		try 
		{
			if(sint != null && !sint.equals(""))
			{	
				// Integer.parseInt does not trim, so " 12 " returns 0 here, while
				// Double.parseDouble and Float.parseFloat accept surrounding whitespace and give
				// 12.
				return Integer.parseInt(sint);
			}
		} 
		catch (Exception e) 
		{
			// Only parseInt prints the failure; the other two stay silent.
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public static double parseDouble(String sint)
	{
		try 
		{
			if(sint != null && !sint.equals(""))
			{	
				return Double.parseDouble(sint);
			}
		} 
		catch (Exception e) {}
		
		return 0.0;
	}
	
	public static float parseFloat(String sint)
	{
		try 
		{
			if(sint != null && !sint.equals(""))
			{	
				return Float.parseFloat(sint);
			}
		} 
		catch (Exception e) {}
		
		return 0;
	}
}

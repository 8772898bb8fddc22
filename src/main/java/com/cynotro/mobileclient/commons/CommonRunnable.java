/*
 * Two Runnable types with empty run bodies that only carry a Bundle or a URL string.
 */
package com.cynotro.mobileclient.commons;

import android.os.Bundle;

public class CommonRunnable {
	
	public static class SignalRunnable implements Runnable
	{
		public Bundle MessageId=null;
		public void run()
		{
			
		}
	}
	
	

	public static class NotificationRunnable implements Runnable
	{
		public String Url=null;
		public void run()
		{
		
			
		}
		public void SetUrl(String inurl)
		{
			Url=inurl;
		}
	
	}
	
}

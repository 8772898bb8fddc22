package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView built in code for full-screen pages (invite friends).
 */
public class CustomWebView extends WebView
{
	public CustomWebView(Context context)
	{
		super(context);
	}

	/**
	 * The NullPointerException is dropped rather than passed on to the app.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		try
		{
			super.onWindowFocusChanged(hasWindowFocus);
		}
		catch (NullPointerException e)
		{
			// Ignore a NullPointerException thrown inside the WebView implementation
		}
	}
}

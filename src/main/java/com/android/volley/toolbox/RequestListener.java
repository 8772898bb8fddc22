/*
 * Two callbacks: one receives a request, the other a string, status code and time.
 */
package com.android.volley.toolbox;

import com.android.volley.Request;

public interface RequestListener
	{
		public void RequestBeforeSent(Request request);

		public void RequestAfterSent(String RequeststString, int StatusCode, long totaltime);
	}

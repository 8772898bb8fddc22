package com.cynotro.mobileclient.volley.toolbox;

import com.android.volley.Response;

/**
 * The app's name for the trading API's Gson request.
 */
public class GsonRequest<T> extends com.cynotro.tapi.network.toolbox.GsonRequest<T> {
	
	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener)
	{
		super(method, url, clazz, listener, errorListener);
	}
}

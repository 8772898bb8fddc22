package com.cynotro.tapi.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the application.
 */
public class MyVolley
{

	private static Context mContext;
	private static RequestQueue mRequestQueue;

	/**
	 * Keeps the application context and creates the queue if there is none yet. A second call
	 * keeps the same queue.
	 */
	public static synchronized void init (Context context)
	{
		if (context == null)
		{
			return;
		}
		mContext = context.getApplicationContext () != null ? context.getApplicationContext () : context;
		getRequestQueue ();
	}

	/**
	 * Creates the queue from the context given to init when it does not exist yet. Before init
	 * it returns null.
	 */
	public static synchronized RequestQueue getRequestQueue ()
	{
		if (mRequestQueue == null && mContext != null)
		{
			mRequestQueue = Volley.newRequestQueue (mContext);
		}
		return mRequestQueue;
	}
}

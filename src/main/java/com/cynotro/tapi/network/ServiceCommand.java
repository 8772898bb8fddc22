package com.cynotro.tapi.network;

import com.android.volley.RequestQueue;

/**
 * Request controller.
 * 
 */
public abstract class ServiceCommand
{

	protected RequestQueue queue;
	/**
	 * Set by CancelRequest and never cleared in this class.
	 */
	protected boolean isCanceled = false;

	/**
	 * Default constructor.
	 */
	protected ServiceCommand ()
	{
		// The queue is fetched once, at construction. Every SendRequest adds to this same queue.
		queue = MyVolley.getRequestQueue ();
	}

	/**
	 * Cancel the current request.
	 */
	public abstract void CancelRequest ();
}

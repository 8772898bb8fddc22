package com.cynotro.tapi.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;

/**
 * Privider Service functionality Class.
 */
public class StringServiceCommand extends ServiceCommand
{

	protected StringRequest myReq;

	/**
	 * Send string request.
	 * 
	 * @param stringRequest
	 *            - Request to send to queue.
	 */
	protected void SendRequest (StringRequest stringRequest)
	{
		// Same timeout and retry sources as GsonServiceCommand. The 1.0 backoff doubles the
		// timeout on each retry.
		SendRequest(stringRequest, new DefaultRetryPolicy(
				DataHolder.getInt(
						"ET_VOLLEY_CUSTOM_TIMEOUT",
						ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT),
				DataHolder.getInt(
						"ET_VOLLEY_DEFAULT_RETRY",
						ETDefinitions.ET_VOLLEY_DEFAULT_RETRY),
				1.0f));
	}

	/**
	 * Send request with custom retry policy.
	 * 
	 * @param stringRequest - request to send
	 * @param newPolicy - policy for request.
	 */
	protected void SendRequest (StringRequest stringRequest,
			DefaultRetryPolicy newPolicy)
	{
		// Set before queue.add, because dispatch may begin as soon as the request is queued.
		stringRequest.setRetryPolicy (newPolicy);
		queue.add (stringRequest);
	}

	@Override
	public void CancelRequest ()
	{
		// The flag is set even when myReq is null.
		isCanceled = true;
		if (myReq != null)
		{
			myReq.cancel ();
		}
	}
}

package com.cynotro.tapi.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.network.toolbox.GsonRequest;

/**
 * Object implementing this class will be able to send Gson request to queue.
 */
public class GsonServiceCommand extends ServiceCommand
{

	protected GsonRequest<?> myReq;
	protected StringRequest myReqStr;

	/**
	 * Send gson request.
	 * 
	 * @param GsonRequest
	 *            - request to send.
	 */
	protected void SendRequest (Request<?> GsonRequest)
	{
		// Timeout and retry count come from DataHolder, falling back to ETDefinitions. In Volley a
		// 1.0 backoff doubles the timeout on each retry, e.g. 10000 ms, then 20000, then 40000.
		SendRequest(GsonRequest, new DefaultRetryPolicy(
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
	 * @param GsonRequest - request
	 * @param newPolicy - new policy.
	 */
	protected void SendRequest (Request<?> GsonRequest,
			DefaultRetryPolicy newPolicy)
	{
		// The policy is set before queue.add, because the queue may dispatch the request as soon
		// as it is added.
		GsonRequest.setRetryPolicy (newPolicy);
		queue.add (GsonRequest);
	}

	@Override
	/**
	 * Cancel request.
	 */
	public void CancelRequest ()
	{
		// The flag is set even when no request is stored. Both fields are cancelled, since either
		// one may be in use.
		isCanceled = true;
		if (myReq != null)
		{
			myReq.cancel ();
		}
		if (myReqStr != null)
		{
			myReqStr.cancel ();
		}
	}
}

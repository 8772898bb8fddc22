/*
 * Checks that a server can be reached by sending a plain GET to one of three configured ping URLs.
 * Each public method only picks its URL from DataHolder, falling back to an ETDefinitions
 * constant. It then hands the URL to one shared private method, which rejects an empty URL, sends
 * the request with the long timeout and retry policy, and reports success or the Volley error.
 */
package com.cynotro.tapi.network.api_services;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;

public class ETLoginPingService extends GsonServiceCommand
{
	/**
	 * Pings the STS server
	 */
	public void PingLoginSts(final INetworkCallback<String> listener)
	{
		PingLogin((DataHolder.getString("PING_STS", ETDefinitions.PING_STS())), listener);
	}

	/**
	 * Pings the PUSh server
	 */
	public void PingLoginPush(final INetworkCallback<String> listener)
	{
		PingLogin((DataHolder.getString("PING_PUSH", ETDefinitions.PING_PUSH)), listener);
	}
	
	/**
	 * Pings the STS server
	 */
	public void PingLoginStsNoIncapsula(final INetworkCallback<String> listener)
	{
		// Works like the STS ping but reads a separate address key, so the two URLs can be
		// configured apart.
		PingLogin((DataHolder.getString("PING_STS_NO_INCAPSUA", ETDefinitions.PING_STS_NO_INCAPSUA)), listener);
	}

	private void PingLogin(final String Url, final INetworkCallback<String> listener)
	{
		if (TextUtils.isEmpty(Url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}
		
		// The response body is ignored and success carries null, so callers learn only that the
		// server answered.
		StringRequest stringRequest = new StringRequest(Method.GET, Url, new Response.Listener<String>()
		{
			public void onResponse(final String response)
			{
				if (listener != null)
				{
					listener.onRequestFinishSuccess(null);
				}
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(final VolleyError error)
			{
				// Unlike the login-data service, this reports errors even when the command was
				// cancelled.
				ETError.ReturnVolleyError(listener, error);
			}
		});
		
		SendRequest(stringRequest, new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY),
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
}

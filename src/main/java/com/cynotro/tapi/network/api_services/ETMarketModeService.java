/*
 * Fetches the market mode as a typed ETMarketModeResponse through GsonRequest, which does the JSON
 * mapping. It passes the result or the Volley error to the listener unless the command was
 * cancelled, and keeps the request in myReq before SendRequest sends it.
 */
package com.cynotro.tapi.network.api_services;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.market_mode.ETMarketModeResponse;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;

public class ETMarketModeService extends GsonServiceCommand
{
	public void GetMarketMode(final INetworkCallback<ETMarketModeResponse> listener)
	{
		// The base always comes from ETDefinitions; only the path can be overridden in DataHolder.
		String Url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_MARKET_MODE", ETDefinitions.ET_TAPI_URL_MARKET_MODE);

		// Asks for a JSON reply, which GsonRequest parses into ETMarketModeResponse.
		Url += "?format=json";		

		if (Url == null)
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}
		myReq = new GsonRequest<ETMarketModeResponse>(Method.GET, Url, ETMarketModeResponse.class, new Response.Listener<ETMarketModeResponse>()
		{
			public void onResponse(final ETMarketModeResponse response)
			{				
				// Both callbacks check isCanceled first, so a cancelled command delivers nothing
				// either way.
				if (!isCanceled && listener != null)
				{
					listener.onRequestFinishSuccess(response);
				}
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(final VolleyError error)
			{
				if (!isCanceled)
				{
					ETError.ReturnVolleyError(listener, error);
				}
			}
		});

		SendRequest(myReq);
	}
}

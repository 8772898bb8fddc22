/*
 * Sends an authorized GET for per-instrument leverage settings and turns the JSON reply into a
 * list for the callback. A null token or an empty configured URL ends the call at once with an
 * error on the listener. Otherwise the request is added to the shared queue, and the listener
 * later hears from one of the two Volley callbacks, with either the full list or a missing-data
 * error.
 */
package com.cynotro.tapi.network.api_services;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.ETInstrumentLeverages;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ETLeveragesService extends GsonServiceCommand
{
	/**
	* Fetches the leverage settings of all instruments, keyed by instrument id.
	*/	
	public void GetInstrumentsLeverages(final String stsToken, final INetworkCallback<List<ETInstrumentLeverages>> listener)
	{
		// Checked before the URL is read, so a missing token never builds a request.
		if (stsToken == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}
		
		String url = ETDefinitions.LEVERAGES_URL();

		if (TextUtils.isEmpty(url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}
		
		StringRequest stringRequest = new StringRequest(Method.GET, url, new Response.Listener<String>()
		{

			public void onResponse(String response)
			{
				// A new list is made for each response, so repeated calls never share entries.
				final List<ETInstrumentLeverages> instrumentLeveragesList = new ArrayList<ETInstrumentLeverages>();
				try
				{
					final JSONObject obj = new JSONObject(response);
					final JSONObject leveragesJson = obj.getJSONObject("LeverageSettings");
					// Each key is an instrument id as a string and each value is that instrument's
					// settings object; for example {"LeverageSettings":{"12":{...}}} yields one
					// item with id 12.
					final Iterator<?> keys = leveragesJson.keys();

					while (keys.hasNext())
					{
						final String instrumentId = (String) keys.next();

						// The value is re-read as a string and given to Gson, so field mapping
						// follows ETInstrumentLeverages; the id is not taken from the value but
						// from the key on the next line.
						final ETInstrumentLeverages instrumentLeverages = new Gson().fromJson(leveragesJson.getString(instrumentId), ETInstrumentLeverages.class);
						instrumentLeverages.setInstrumentId(Integer.parseInt(instrumentId));
						instrumentLeveragesList.add(instrumentLeverages);
					}
				}
				catch (final JSONException je)
				{
					// One malformed entry drops the whole list, so no partial result reaches the
					// listener.
					je.printStackTrace();
					ETError.ReturnNissingDataError(listener);
					return;
				}

				// Called only when the whole response was parsed; the list may still be empty.
				listener.onRequestFinishSuccess(instrumentLeveragesList);

			}
		}, new Response.ErrorListener()
		{

			public void onErrorResponse(VolleyError error)
			{
				// Network errors are logged and reported to the listener as missing data.
				Log.e("LeverageSettings", "Getting LeverageSettings ERROR");
				ETError.ReturnNissingDataError(listener);
			}
		})
		{

			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// The token goes out raw as the Authorization value, on top of the common headers.
				final Map<String, String> params = StaticIniter.GetHeaders();
				params.put("Accept", "application/json");
				params.put("Authorization", stsToken);

				return params;
			}
		};
		queue.add(stringRequest);
	}
}

/*
 * Posts a login-data request whose query flags choose which blocks the server returns, then parses
 * the reply into an ETLoginResultContainer with Gson. Data already cached in the app's private
 * shared preferences turns off the matching include flags, so the server sends only what is
 * missing. Parse failures map to separate error kinds, and a null parse result is reported as a
 * token error. Network errors are passed on unless the command was cancelled, and the request goes
 * out through SendRequest with a long timeout and retry count read from DataHolder.
 */
package com.cynotro.tapi.network.api_services;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.login.LoginData.ETLoginResultContainer;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class ETLoginDataService extends GsonServiceCommand
{
	/**
	 * These request flags are instance state, so the two that get turned off below stay off for
	 * later calls on the same object.
	 */
	private boolean conditionIncludeMetadata = true;
	private boolean conditionIncludeInstruments = true;
	private boolean conditionIncludeMarkets = false;
	private boolean conditionIncludeDisplayableInstruments = false;
	private boolean conditionIncludeRates = true;
	private boolean getWatchlist = true;

	public void GetAllLoginData(final Context appContext, final String stsToken, final Integer CID, final Boolean IsReal, final String loginData_guid, final INetworkCallback<ETLoginResultContainer> listener)
	{
		if (stsToken == null || CID == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}

		// "%s" is replaced below by the query conditions
		String url = DataHolder.getString("ET_LOGIN_DATA_URL_BASE", ETDefinitions.ET_LOGIN_DATA_URL_BASE()) + "?%s";
		// The id is appended after "?%s", so it lands last:
		// base?conditionIncludeMetadata=true&...&getWatchlist=true&client_request_id=abc, joined
		// by the builder's trailing "&".
		url += "client_request_id=" + loginData_guid;

		SharedPreferences mSharedPrefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
		if (mSharedPrefs != null)
		{
			if (mSharedPrefs.contains(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS))
			{
				// Unit margin is requested exactly when instruments are skipped, because the
				// unit-margin flag below is sent as the negation of this one.
				conditionIncludeInstruments = false;
			}

			if (mSharedPrefs.contains(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS_META))
			{
				conditionIncludeMetadata = false;
			}
		}

		StringBuilder sb = new StringBuilder();

		sb.append("conditionIncludeMetadata=" + conditionIncludeMetadata + "&");
		sb.append("conditionIncludeUnitMargin=" + !conditionIncludeInstruments + "&");
		sb.append("conditionIncludeInstruments=" + conditionIncludeInstruments + "&");
		sb.append("conditionIncludeMarkets=" + conditionIncludeMarkets + "&");
		sb.append("conditionIncludeDisplayableInstruments=" + conditionIncludeDisplayableInstruments + "&");
		sb.append("conditionIncludeRates=" + conditionIncludeRates + "&");
		sb.append("getWatchlist=" + getWatchlist + "&");

		// Substitutes the built flag string for the single %s placeholder.
		url = String.format(url, sb.toString());

		if (TextUtils.isEmpty(url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		StringRequest stringRequest = new StringRequest(Method.POST, url, new Response.Listener<String>()
		{
			public void onResponse(final String response)
			{
				final Gson gson = new Gson();

				ETLoginResultContainer items = null;

				try
				{
					// Gson yields null for an empty response, which the check below reports as a
					// token error.
					items = gson.fromJson(response, ETLoginResultContainer.class);
				}
				catch (final JsonSyntaxException jsonException)
				{
					// The caught exception itself is wrapped as the cause of the VolleyError.
					ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(jsonException)));
					return;
				}
				catch (final RuntimeException runtimeException)
				{
					ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(runtimeException)));
					return;
				}
				catch (final Exception exception)
				{
					ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(exception)));
					return;
				}
				if (items != null)
				{
					if (listener != null)
					{
						listener.onRequestFinishSuccess(items);
					}
				}
				else
				{
					ETError.ReturnTokenerror(listener);
				}
			}
		}, new Response.ErrorListener()
		{
			public void onErrorResponse(final VolleyError error)
			{
				// A cancelled command reports no error, but a successful parse is still delivered
				// whatever isCanceled holds.
				if (!isCanceled)
				{
					ETError.ReturnVolleyError(listener, error);
				}
			}
		})
		{

			public Map<String, String> getHeaders() throws AuthFailureError
			{
				final Map<String, String> params = StaticIniter.GetHeaders();
				params.put("Authorization", stsToken);
				params.put("Content-Type", "application/json; charset=utf-8");
				// The POST carries no body, so its length is declared as zero.
				params.put("Content-Length", "0");
				return params;
			}
		};
		
		// Timeout and retry count can be overridden in DataHolder, with ETDefinitions values as
		// the fallback, and Volley's default backoff multiplier is used.
		SendRequest(stringRequest, new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY),
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
}

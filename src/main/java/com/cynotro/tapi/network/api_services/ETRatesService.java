/*
 * Fetches instrument rates over GET: for a caller-given list of instruments or for all of them as
 * one group response, or for a single instrument by id. Each method builds its path from the rates
 * key in DataHolder with the ETDefinitions fallback, prefixes the base URL, and hands a
 * GsonRequest to SendRequest through the inherited myReq field. Responses are decoded straight
 * into typed objects. Both callbacks report to the listener only while the inherited isCanceled
 * flag is clear, and neither method sets auth headers.
 */
package com.cynotro.tapi.network.api_services;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.rates.ETRateResponse;
import com.cynotro.tapi.commons.rates.ETRatesGroupResponse;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;

public class ETRatesService extends GsonServiceCommand
{
	/**
	 * Request gets Rate parameters of the given instruments, or of all instruments when InstrumentIDs is null.
	 *
	 * @param InstrumentIDs
	 *            Instrument IDs to request, or null.
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void GetRates(final String InstrumentIDs, final INetworkCallback<ETRatesGroupResponse> listener)
	{
		String url = null;
		// Only null selects the all-instruments form. An empty string still takes this branch and
		// sends an empty InstrumentIDs value.
		if (InstrumentIDs != null)
		{
			// GetRates: GET:ET_TAPI_URL_RATES + OptionalListKey
			final String TAPI_GET_ALL_INSTRUMENTS = DataHolder.getString("ET_TAPI_URL_RATES",
					ETDefinitions.ET_TAPI_URL_RATES)
					+ "?format=json&InstrumentIDs=" + InstrumentIDs;
			// The ids string is appended as given, without URL encoding: "1,2" gives <rates
			// path>?format=json&InstrumentIDs=1,2.
			url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_GET_ALL_INSTRUMENTS;
		}
		else
		{

			// GetRates: GET:ET_TAPI_URL_RATES
			final String TAPI_GET_ALL_INSTRUMENTS = DataHolder.getString("ET_TAPI_URL_RATES",
					ETDefinitions.ET_TAPI_URL_RATES) + "?format=json";
			url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_GET_ALL_INSTRUMENTS;

		}

		if (url == null)
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		myReq = new GsonRequest<ETRatesGroupResponse>(Request.Method.GET, url, ETRatesGroupResponse.class,
				new Response.Listener<ETRatesGroupResponse>()
				{
			@Override
			public void onResponse(final ETRatesGroupResponse response)
			{
				// A response that arrives after cancellation is dropped, and a null listener
				// receives nothing.
				if (!isCanceled)
				{
					if (listener != null)
					{
						listener.onRequestFinishSuccess(response);
					}
				}
			}
				}, new Response.ErrorListener()
				{
					@Override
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

	/**
	 * Request gets the Rate parameters of a specific instrument.
	 *
	 * @param instrumentId
	 *            Instrument ID to request.
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void GetRate(final Integer instrumentId, final INetworkCallback<ETRateResponse> listener)
	{
		// A null id is reported as missing data before any URL is built.
		if (instrumentId == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}

		// GetRate: GET:ET_TAPI_URL_RATES/{instrumentId}
		final String TAPI_GET_RATE_INSTRUMENT = DataHolder.getString("ET_TAPI_URL_RATES",
				ETDefinitions.ET_TAPI_URL_RATES)
				+ "/" + instrumentId.toString() + "?format=json";

		// For instrumentId 5 the path is <rates path>/5?format=json, and the reply is decoded into
		// a single ETRateResponse, not a group.
		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_GET_RATE_INSTRUMENT;

		if (TextUtils.isEmpty(url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		myReq = new GsonRequest<ETRateResponse>(Request.Method.GET, url, ETRateResponse.class,
				new Response.Listener<ETRateResponse>()
				{
			@Override
			public void onResponse(final ETRateResponse response)
			{
				if (!isCanceled)
				{
					if (listener != null)
					{
						listener.onRequestFinishSuccess(response);
					}
				}
			}
				}, new Response.ErrorListener()
				{
					@Override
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

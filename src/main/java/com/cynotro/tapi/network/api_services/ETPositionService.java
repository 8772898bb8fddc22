/*
 * Wraps the trading-position endpoints: list all, fetch one, open, edit, close one and delete all,
 * each reporting to an INetworkCallback. Read calls and delete-all use GsonRequest, which decodes
 * the body straight into a typed response, and are sent with SendRequest. Open, edit and close
 * post form parameters through a plain StringRequest and parse the returned text with Gson here,
 * mapping parse failures and null results to ETError codes. Paths come from DataHolder with
 * ETDefinitions fallbacks, prefixed by the base URL. Every error callback, and the success
 * callback of each GsonRequest, delivers only while the inherited isCanceled flag is clear.
 */
package com.cynotro.tapi.network.api_services;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.ETGeneralSyncResponse;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.positions.ETPositionsResponse;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ETPositionService extends GsonServiceCommand
{
	/**
	 * Requests all positions.
	 *
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void GetAllPositions(final INetworkCallback<ETPositionsResponse> listener)
	{
		// GetAllPositions: GET:EY_TAPI_URL_POSITIONS
		final String TAPI_GET_ALL_POSITIONS = DataHolder.getString("EY_TAPI_URL_POSITIONS",
				ETDefinitions.EY_TAPI_URL_POSITIONS)
				+ "?format=json";

		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_GET_ALL_POSITIONS;

		if (url == null)
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}
		// There is no getHeaders override here, so this method attaches no Authorization token or
		// identity header.
		myReq = new GsonRequest<ETPositionsResponse>(Request.Method.GET, url, ETPositionsResponse.class, new Response.Listener<ETPositionsResponse>()
				{
			@Override
			public void onResponse(final ETPositionsResponse response)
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

	/**
	 * Opens a position by POSTing the trade fields as form parameters. Every numeric and boolean
	 * argument must be non-null, while guid is only appended to the query string; a null guid is
	 * sent as the text null.
	 */
	public void OpenPosition(final String stsToken, final Integer CID, final Integer InstrumentID, final Boolean IsBuy, final Integer Leverage,
            final Double Amount, final Double StopLossRate, final Double TakeProfitRate, final Double ClientViewRate, final String guid, final INetworkCallback<ETGeneralSyncResponse> listener)
	{
		if (stsToken == null || CID == null || InstrumentID == null || IsBuy == null || Leverage == null || Amount == null || StopLossRate == null ||
				TakeProfitRate == null || ClientViewRate == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}


		// The open call posts to the positions collection itself, as in <positions
		// path>?format=json&client_request_id=<guid>, with no position id in the path.
		final String TAPI_OPEN_POSITION = DataHolder.getString("EY_TAPI_URL_POSITIONS", ETDefinitions.EY_TAPI_URL_POSITIONS)
		        + "?format=json" + "&client_request_id=" + guid;


		final String url = ETDefinitions.ET_TAPI_URL_BASE() +  TAPI_OPEN_POSITION;


		// TextUtils.isEmpty is true for both null and the empty string.
		if (TextUtils.isEmpty(url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		// A StringRequest lets the body be decoded here, so each parse failure can be reported
		// with its own ETError code. The request is kept in a local and added straight to the
		// inherited queue, not through SendRequest or myReq.
		final StringRequest str = new StringRequest(Request.Method.POST , url , new Response.Listener<String>(){
			@Override
			public void onResponse(final String response)
			{

							ETGeneralSyncResponse items = null;
							final Gson gson = new Gson();
							try
							{
								// Gson returns null rather than throwing for a null or empty body,
								// and that case falls through to the token-error branch below.
								items = gson.fromJson(response, ETGeneralSyncResponse.class);

							}
							catch (final JsonSyntaxException e)
							{
								// JsonSyntaxException must be caught before its superclass
								// RuntimeException, or the compiler rejects the later catch. The
								// wrapped VolleyError carries the exception's cause, which is null
								// when there is none.
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
								return;
							}
							catch (final RuntimeException e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause())));
								return;
							}
							catch (final Exception e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause())));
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
								// A null parse result is reported as a token error, not a parse
								// error.
								ETError.ReturnTokenerror(listener);
							}

			}},

			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(final VolleyError error)
				{
					if (!isCanceled)
					{
							ETError.ReturnVolleyError(listener, error);

					}
				}
			})
		{ @Override
		 protected Map<String, String> getParams() throws AuthFailureError
			{
				// String.valueOf renders the boxed values in Java form: IsBuy true becomes "true",
				// Leverage 5 becomes "5" and Amount 100 becomes "100.0". Volley form-encodes this
				// map as the POST body.
				final Map<String, String> stringMap = new HashMap<String, String>();
				stringMap.put("InstrumentID", String.valueOf(InstrumentID));
				stringMap.put("IsBuy", String.valueOf(IsBuy));
				stringMap.put("Leverage", String.valueOf(Leverage));
				stringMap.put("Amount", String.valueOf(Amount));
				stringMap.put("StopLossRate", String.valueOf(StopLossRate));
				stringMap.put("TakeProfitRate", String.valueOf(TakeProfitRate));
				stringMap.put("ClientViewRate", String.valueOf(ClientViewRate));
				return stringMap;
			}

           @Override
           public Map<String, String> getHeaders() throws AuthFailureError
			{
        	  // The default headers plus the raw token as Authorization, with no scheme prefix.
        	  final  Map<String, String> params = StaticIniter.GetHeaders();
	          params.put("Authorization", stsToken);
	          return params;
			}};


			queue.add(str);

	}

	/**
	 * Deletes all positions for the associated CID.
	 *
	 * @param stsToken
	 *            Authentication token of the user.
	 * @param CID
	 *            Client ID (CID) - provided as part of Trading Login.
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void DeleteAllPosition(final String stsToken, final Integer CID, final  INetworkCallback<ETGeneralSyncResponse> listener)
	{
		if (stsToken == null || CID == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}

		// DELETE:ET_TAPI_URL_RATES
		final String TAPI_DELETE_ALL_POSITIONS = DataHolder.getString("ET_TAPI_URL_RATES",
				ETDefinitions.ET_TAPI_URL_RATES)
				+ "?format=json";

		// The result is <rates path>?format=json, with no position id or CID in the path.
		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_DELETE_ALL_POSITIONS;

		if (TextUtils.isEmpty(url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		// Sent as an HTTP DELETE through SendRequest, and the reply is decoded by GsonRequest into
		// the general sync response.
		myReq = new GsonRequest<ETGeneralSyncResponse>(Request.Method.DELETE, url, ETGeneralSyncResponse.class, new Response.Listener<ETGeneralSyncResponse>()
				{
			@Override
			public void onResponse(final ETGeneralSyncResponse response)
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
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				final Map<String, String> stringMap = new HashMap<String, String>();
				// The token and CID travel here as the STS and CID parameters, not in an
				// Authorization header.
				stringMap.put("STS", stsToken);
				stringMap.put("CID", String.valueOf(CID));
				return stringMap;
			}
		};
		SendRequest(myReq);

	}

	/**
	 * Requests information about a single position.
	 *
	 * @param PositionID
	 *            Position ID of position belonging to the logged-in user.
	 * @param stsToken
	 *            Authentication token of the user.
	 * @param CID
	 *            Client ID (CID) - provided as part of Trading Login.
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void GetPosition(final Integer PositionID, final String stsToken, final Integer CID, final  INetworkCallback<ETPositionsResponse> listener)
	{
		// Any null among the token, CID and PositionID returns the missing-data error before a URL
		// is built.
		if (stsToken == null || CID == null || PositionID == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}

		// GET:EY_TAPI_URL_POSITIONS/{PositionID}
		final String TAPI_GET_POSITION = DataHolder.getString("EY_TAPI_URL_POSITIONS",
				ETDefinitions.EY_TAPI_URL_POSITIONS)
				+ "/" + PositionID + "?format=json";

		// For PositionID 42 the path is <positions path>/42?format=json, with the id concatenated
		// as its decimal text.
		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_GET_POSITION;

		if (url == null)
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}
		myReq = new GsonRequest<ETPositionsResponse>(Request.Method.GET, url, ETPositionsResponse.class, new Response.Listener<ETPositionsResponse>()
				{

			@Override
			public void onResponse(final ETPositionsResponse response)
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
				})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// Identity is sent as STS and CID headers on a fresh map, without the StaticIniter
				// defaults or the Authorization header that the POST calls use.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("STS", stsToken);
				params.put("CID", String.valueOf(CID));
				return params;
			}
		};

		SendRequest(myReq);
	}

	/**
	 * Edits a position by changing its Stop Loss or Take profit values.
	 *
	 * Only the values that are not null are sent.
	 *
	 * @param stsToken
	 *            Authentication token of the user.
	 * @param CID
	 *            Client ID (CID) - provided as part of Trading Login.
	 * @param PositionID
	 *            Position ID of position belonging to the logged-in user.
	 * @param StopLossRate
	 *            Stop Loss Rate to set for this position (client view).
	 * @param TakeProfitRate
	 *            Take Profit Rate to set for this position (client view).
	 * @param guid
	 *            Client request id.
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void EditPosition(final String stsToken, final Integer CID, final Integer PositionID, final Double StopLossRate,
            final Double TakeProfitRate, final String guid, final INetworkCallback<ETGeneralSyncResponse> listener)
	{
		// At least one of StopLossRate and TakeProfitRate must be given. Both null counts as
		// missing data, as does a null token, CID or PositionID.
		if (stsToken == null || CID == null || PositionID == null || (StopLossRate == null && TakeProfitRate == null))
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}


		final String TAPI_EDIT_POSITION = DataHolder.getString("EY_TAPI_URL_POSITIONS", ETDefinitions.EY_TAPI_URL_POSITIONS)
				+ "/" + PositionID + "/update?format=json&client_request_id=" + guid;


		// Edits post to <positions path>/{PositionID}/update, for example
		// .../42/update?format=json&client_request_id=<guid>.
		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_EDIT_POSITION;


		if (TextUtils.isEmpty(url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		// Uses the same text-then-Gson parsing and error mapping as OpenPosition. It is also
		// queued directly, so myReq keeps whatever request was sent before.
		final StringRequest str = new StringRequest(Request.Method.POST , url , new Response.Listener<String>(){
			@Override
			public void onResponse(final String response)
			{

							ETGeneralSyncResponse items = null;
							final Gson gson = new Gson();
							try
							{
								items = gson.fromJson(response, ETGeneralSyncResponse.class);

							}
							catch (final JsonSyntaxException e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
								return;
							}
							catch (final RuntimeException e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause())));
								return;
							}
							catch (final Exception e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause())));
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

			}},

			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(final VolleyError error)
				{
					if (!isCanceled)
					{
						ETError.ReturnVolleyError(listener, error);

					}
				}
			})
		{ @Override
		 protected Map<String, String> getParams() throws AuthFailureError
			{

				// Posting parameters to post url
				final Map<String, String> stringMap = new HashMap<String, String>();
				// PositionID is sent both in the path and in the body. With StopLossRate 1.25 and
				// TakeProfitRate null, the body holds only PositionID and StopLossRate "1.25", so
				// no take-profit field is sent at all.
				stringMap.put("PositionID", String.valueOf(PositionID));
				if (StopLossRate != null)
				{
					stringMap.put("StopLossRate", String.valueOf(StopLossRate));
				}
				if (TakeProfitRate != null)
				{
					stringMap.put("TakeProfitRate", String.valueOf(TakeProfitRate));
				}
				return stringMap;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				final Map<String, String> params = StaticIniter.GetHeaders();
				params.put("Authorization", stsToken);
		        return params;
			}};

			queue.add(str);

	}

	/**
	 * Closes an existing position.
	 *
	 * @param stsToken
	 *            Authentication token of the user.
	 * @param CID
	 *            Client ID (CID) - provided as part of Trading Login.
	 * @param PositionID
	 *            The PositionID of the position to be closed.
	 * @param ClientViewRate
	 *            Client side rate.
	 * @param guid
	 *            Client request id.
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void DeletePosition(final String stsToken, final Integer CID, final Integer PositionID, final Double ClientViewRate, final String guid,
            final INetworkCallback<ETGeneralSyncResponse> listener)
	{
		// ClientViewRate is required to close a position. A null guid is not rejected and is sent
		// as the text null.
		if (stsToken == null || CID == null || PositionID == null || ClientViewRate == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}


		final String TAPI_DELETE_POSITION = DataHolder.getString("EY_TAPI_URL_POSITIONS",
				ETDefinitions.EY_TAPI_URL_POSITIONS)
				+ "/" + PositionID + "/delete?format=json&client_request_id=" + guid;


		// Closing is a POST to <positions path>/{PositionID}/delete, not an HTTP DELETE, for
		// example .../42/delete?format=json&client_request_id=<guid>.
		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_DELETE_POSITION;


		if (TextUtils.isEmpty(url))
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		// Stored in the inherited myReqStr field and sent with SendRequest, unlike the open and
		// edit requests, which go straight to the queue.
		myReqStr = new StringRequest(com.android.volley.Request.Method.POST , url , new Response.Listener<String>(){
			@Override
			public void onResponse(final String response)
			{
							ETGeneralSyncResponse items = null;
							final Gson gson = new Gson();
							try
							{
								items = gson.fromJson(response, ETGeneralSyncResponse.class);

							}
							catch (final JsonSyntaxException e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
								return;
							}
							catch (final RuntimeException e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause())));
								return;
							}
							catch (final Exception e)
							{
								ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause())));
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
			}},

			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(final VolleyError error)
				{
					if (!isCanceled)
					{
						ETError.ReturnVolleyError(listener, error);

					}
				}
			})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				final Map<String, String> stringMap = new HashMap<String, String>();

				// The body carries the position id and the client-side rate, for example
				// PositionID "42" and ClientViewRate "1.1".
				stringMap.put("PositionID", String.valueOf(PositionID));
				stringMap.put("ClientViewRate", String.valueOf(ClientViewRate));
				return stringMap;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				final Map<String, String> params = StaticIniter.GetHeaders();
				params.put("Authorization", stsToken);
		        return params;
			}

		};
		SendRequest(myReqStr);
	}

}

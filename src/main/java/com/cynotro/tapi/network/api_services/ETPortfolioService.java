/*
 * Issues authenticated GET calls for the signed-in account's portfolio and for its available
 * credit, each decoded by GsonRequest into a typed response. Both methods follow one path: missing
 * arguments are rejected through ETError, the path is read from DataHolder with ETDefinitions
 * fallbacks and prefixed with the base URL, and the request goes to SendRequest. Callbacks report
 * to the listener only while the inherited isCanceled flag is clear. Each request is stored in the
 * inherited myReq field, so every call replaces the previous reference.
 */
package com.cynotro.tapi.network.api_services;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.portfolio.ETCreditResponse;
import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class ETPortfolioService extends GsonServiceCommand
{
	public void GetPortfolio(final String stsToken, final Integer CID, final Integer RequestCID, final String guid,
			final INetworkCallback<ETPortfolioResponse> listener)
	{
		// A null in any of the three ends the call with the missing-data error before any URL is
		// built or any request is queued.
		if (stsToken == null || CID == null || RequestCID == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}

		// GET: ET_TAPI_URL_PORTFOLIO/ET_TAPI_URL_PORTFOLIO_PRIVATE
		final String TAPI_GET_PORTFOLIO = DataHolder.getString("ET_TAPI_URL_PORTFOLIO",
				ETDefinitions.ET_TAPI_URL_PORTFOLIO)
				+ "/"
				+ DataHolder.getString("ET_TAPI_URL_PORTFOLIO_PRIVATE", ETDefinitions.ET_TAPI_URL_PORTFOLIO_PRIVATE) + "?format=json" + "&client_request_id=" + guid;

		// The path is the portfolio segment, a slash, then the private segment, each with its
		// ETDefinitions fallback. guid is not checked, so a null guid is sent as the text null, as
		// in ...&client_request_id=null.
		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_GET_PORTFOLIO;

		if (url == null)
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		myReq = new GsonRequest<ETPortfolioResponse>(Request.Method.GET, url, ETPortfolioResponse.class,
				new Response.Listener<ETPortfolioResponse>()
				{
			@Override
			public void onResponse(final ETPortfolioResponse response)
			{
				// A result that arrives after cancellation is dropped, and a null listener also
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
				})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// Starts from the shared default headers and adds the raw token as Authorization
				// plus a JSON Accept header. put replaces any default header that has the same
				// name.
				final Map<String, String> params = StaticIniter.GetHeaders();
				params.put("Authorization", stsToken);
				params.put("Accept", "application/json");
				return params;
			}
		};

		SendRequest(myReq);
	}

	/**
	 * Requests information about available credit in the account associated with the user.
	 *
	 * @param stsToken
	 *            get stsToken from login.
	 * @param CID
	 *            CID is from login.
	 * @param listener
	 *            INetworkCallback object that will handle request success and failure.
	 */
	public void GetCredit(final String stsToken, final Integer CID, final INetworkCallback<ETCreditResponse> listener)
	{
		if (stsToken == null || CID == null)
		{
			ETError.ReturnNissingDataError(listener);
			return;
		}

		// GET: ET_TAPI_URL_PORTFOLIO/ET_TAPI_URL_PORTFOLIO_CREDIT
		final String TAPI_GET_CREDIT = DataHolder.getString("ET_TAPI_URL_PORTFOLIO",
				ETDefinitions.ET_TAPI_URL_PORTFOLIO)
				+ "/"
				+ DataHolder.getString("ET_TAPI_URL_PORTFOLIO_CREDIT", ETDefinitions.ET_TAPI_URL_PORTFOLIO_CREDIT) + "?format=json";

		// The credit path mirrors the portfolio one but ends in the credit segment and carries no
		// client_request_id.
		final String url = ETDefinitions.ET_TAPI_URL_BASE() + TAPI_GET_CREDIT;

		if (url == null)
		{
			ETError.ReturnUrlEmptyError(listener);
			return;
		}

		myReq = new GsonRequest<ETCreditResponse>(Request.Method.GET, url, ETCreditResponse.class,
				new Response.Listener<ETCreditResponse>()
				{
			@Override
			public void onResponse(final ETCreditResponse response)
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
				// Unlike GetPortfolio, the headers are a fresh map holding only Authorization, so
				// the StaticIniter defaults and the Accept header are not sent.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("Authorization", stsToken);
				return params;
			}
		};

		SendRequest(myReq);
	}
}

/*
 * Builds a search GET request from a text prefix and paging counts, sends it through the shared
 * Volley request queue, and reports the outcome to one listener. When UserSearch is 0, the reply
 * is parsed as an instrument-only result and wrapped in a SearchResults whose users part stays
 * null. Otherwise it is parsed directly into SearchResults. The two request fields and the
 * isCanceled flag are shared with CancelRequest, which cancels whichever request is stored and
 * makes the callbacks deliver nothing. Bad parameters or a failed URL build are reported at once
 * through the same error callback.
 */
package com.cynotro.mobileclient.ForexSearch;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.mobileclient.volley.toolbox.GsonRequest;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.network.ServiceCommand;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewInstrumentsSearchService extends ServiceCommand {

	private GsonRequest<SearchResults> myReq;
	private GsonRequest<NewInstrumentSearchResult> myReqInstruments;
	/**
	 * Reset at the start of each GetAllItems call and set by CancelRequest. While it is true,
	 * neither the success callback nor the error callback reaches the listener.
	 */
	private boolean isCanceled = false;

	/**
	 * Search the query which was set from the main UI (SearchQuery) - we search instruments and users here
	 * @param prefix - (SearchQuery) we search for this string query
	 * @param nStartersIndex - start index of the results
	 * @param nUsersCount - number of users to request
	 * @param UserSearch : 0 - instruments only search, otherwise full search (instruments and users)
	 * @param fromFeeds : not used
	 * @param listener - when we got respond
	 */
	public void GetAllItems(String prefix, int nStartersIndex, int nUsersCount, int UserSearch, int fromFeeds, final INetworkResponse.NetworkRequestListner listner) {
		// Cleared first so that an earlier cancel does not silence the results of this new search.
		isCanceled = false;
		String encoded = null;
		try {
			// URL-encodes the prefix so spaces and reserved characters survive in the query
			// string, e.g. "eur usd" becomes "eur+usd". If encoding fails, encoded stays null and
			// the call ends with the Missing Parameters error.
			encoded = URLEncoder.encode(prefix, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			
		}
		
		// An empty encoded prefix, a negative start index or a negative user count ends in the
		// Missing Parameters error and sends no request.
		if (!TextUtils.isEmpty(encoded) && nStartersIndex >= 0 && nUsersCount >= 0) {

			String url = null;
			try {
				// The instrument count is fixed at 10 per request; only the start index and user
				// count come from the caller. Any exception while building the URL, including one
				// from SEARCH_URL, goes to the listener and stops the call.
				url = ETDefinitions.SEARCH_URL() + "?" + "prefix=" + encoded + "&startIndex=" + nStartersIndex + "&usersCount=" + nUsersCount
				+ "&instrumentsCount=10";
			} catch (Exception e) {
				if (listner != null) {
					listner.onRequestDidFinishError(new VolleyError(e));
				}
				return;
			}

			if (url != null && !TextUtils.isEmpty(url)) {

				RequestQueue queue = MyVolley.getRequestQueue();

				if (UserSearch == 0) {
					// Instruments only search - wrap the instruments result in SearchResults
					myReqInstruments = new GsonRequest<NewInstrumentSearchResult>(Method.GET, url, NewInstrumentSearchResult.class, new Response.Listener<NewInstrumentSearchResult>() {

						@Override
						public void onResponse(NewInstrumentSearchResult response) {
							SearchResults newRsults = new SearchResults();
							newRsults.setInstruments(response);
							if (listner != null && !isCanceled) {
								listner.onRequestDidFinishSuccess(newRsults);

							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							if (listner != null && !isCanceled) {
								listner.onRequestDidFinishError(error);

							}

						}
					});

					// Timeout and retry count come from DataHolder, with the ETDefinitions
					// constants as defaults, and the standard Volley backoff multiplier is used.
					myReqInstruments.setRetryPolicy(new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					queue.add(myReqInstruments);
				} else {
					myReq = new GsonRequest<SearchResults>(Method.GET, url, SearchResults.class, new Response.Listener<SearchResults>() {

						@Override
						public void onResponse(SearchResults response) {
							if (listner != null && !isCanceled) {
								listner.onRequestDidFinishSuccess(response);

							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							if (listner != null && !isCanceled) {
								listner.onRequestDidFinishError(error);

							}

						}
					});

					// Same retry policy as the instruments-only branch.
					myReq.setRetryPolicy(new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

					queue.add(myReq);
				}
			} else {
				if (listner != null) {
					listner.onRequestDidFinishError(new VolleyError("URL is empty"));
				}
			}
		} else {
			if (listner != null) {
				listner.onRequestDidFinishError(new VolleyError("Missing Parameters"));
			}
		}
	}

	@Override
	public void CancelRequest() {
		// The flag is set before cancelling, so any callback that still runs sees isCanceled and
		// stays silent. Both stored requests are cancelled because either one may be the request
		// still in flight.
		isCanceled = true;
		if (myReq != null) {
			myReq.cancel();

		}
		if (myReqInstruments != null) {
			myReqInstruments.cancel();
		}
	}

}

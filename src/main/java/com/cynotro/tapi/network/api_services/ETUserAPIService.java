/*
 * Fetches user details for a list of ids with a GET request, and GsonRequest maps the JSON reply
 * onto ETUsers. The result or the Volley error goes to the callback unless the inherited
 * isCanceled flag is set.
 */
package com.cynotro.tapi.network.api_services;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.user_api.ETUsers;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;

public class ETUserAPIService extends GsonServiceCommand {

	/**
	 * cids is placed between brackets as it is, so "12,34" gives ?cidList=[12,34]. When real is
	 * true the query asks for realcid=true, otherwise democid=true. A null cids reports missing
	 * data and sends nothing.
	 */
	public void GetUserDetails(final String cids, boolean real, final INetworkCallback<ETUsers> listener) {
		if (cids == null)
			ETError.ReturnNissingDataError(listener);
		else {
			String myreq;
			if (real)
				myreq = DataHolder.getString("ET_USER_API_BASE", ETDefinitions.ET_USER_API_BASE()) + "?cidList=[" + cids + "]&realcid=true&avatar=true&fromat=json";
			else
				myreq = DataHolder.getString("ET_USER_API_BASE", ETDefinitions.ET_USER_API_BASE()) + "?cidList=[" + cids + "]&democid=true&avatar=true&fromat=json";

			if (myreq == null)
				ETError.ReturnUrlEmptyError(listener);
			else {
					myReq = new GsonRequest<ETUsers>(Method.GET, myreq, ETUsers.class, new Response.Listener<ETUsers>() {
						@Override
						public void onResponse(ETUsers response) {
							// After cancellation the success is dropped just like errors, and a
							// null listener is skipped.
							if (!isCanceled && listener != null)
								listener.onRequestFinishSuccess(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (!isCanceled)
								ETError.ReturnVolleyError(listener, error);
						}
					}) ;
			SendRequest(myReq);
			}
		}

	}

}

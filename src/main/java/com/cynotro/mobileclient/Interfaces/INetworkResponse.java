/*
 * Groups two listener types for network results: one receives a single response object, the other
 * a list, and both report failures as a Volley error.
 */
package com.cynotro.mobileclient.Interfaces;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public interface INetworkResponse {
	public interface NetworkRequestListner {
		public void onRequestDidFinishSuccess(Object response);
		public void onRequestDidFinishError(VolleyError error);
	}
	
	public interface NetworkRequestListnerArray {
		public void onRequestDidFinishSuccess(ArrayList<?> response);
		public void onRequestDidFinishError(VolleyError error);
	}
}

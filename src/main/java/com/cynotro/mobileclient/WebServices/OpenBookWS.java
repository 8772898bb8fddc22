/*
 * Looks up avatar URLs for a set of user names through one HTTP GET that returns a JSON array.
 * getUserPhotoUrl appends a comma-separated list of names to a base URL from Definitions and
 * queues a Volley JsonArrayRequest on the shared queue. It answers asynchronously through the
 * listener: onResponse receives a map from username to medium avatar URL, and onError is called
 * for empty input, an empty reply or a request error.
 */
package com.cynotro.mobileclient.WebServices;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.cynotro.mobileclient.BI.OpenBookInfo;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenBookWS {

	/**
	 * The listener may be null, in which case results and errors are dropped.
	 */
	public static void getUserPhotoUrl(final IVolleyRequestCallBack<Map<String, String>> listener, String... guruNames) {
		if ((guruNames == null) || (guruNames.length == 0) ){
			if (listener != null) {
				listener.onError();
			}
			return;
		}

		StringBuilder urlString = new StringBuilder(Definitions.getOpenBookSiteDetail());
		int baseLength = urlString.length();

		for (String name : guruNames) {
			// Null entries and the literal text "null" are skipped; for example, the names ("a",
			// null, "b") append "a,b," to the base URL.
			if ((name != null) && !name.equalsIgnoreCase("null")){
				urlString.append(name).append(",");
			}
		}
		// If every name was skipped, nothing was appended, so the length equals the base length
		// and onError is called.
		if (urlString.length() == baseLength) {
			if (listener != null) {
				listener.onError();
			}
			return;
		}
		// Drops the trailing comma, turning "...a,b," into "...a,b".
		String finalUrl = urlString.substring(0,urlString.length()-1);

		urlString.setLength(0);//clear the string builder

		JsonArrayRequest jr = new JsonArrayRequest(finalUrl, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				if ((response == null) || (response.length() == 0)){
					if (listener != null) {
						listener.onError();
					}
					return;
				}
				
				Map<String, String> guruDictionary = new HashMap<String, String>();
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				
				// Each element is parsed on its own. An element that is not an object, or that
				// lacks Avatars, is silently skipped, so a partial or even empty map is still
				// delivered through onResponse. Duplicate usernames keep the last avatar seen.
				for (int i = 0; i < response.length(); i++) {
					try {
						JSONObject jo = (JSONObject) response.get(i);
						OpenBookInfo o = gson.fromJson(jo.toString(), OpenBookInfo.class);
						guruDictionary.put(o.Username, o.Avatars.Medium);
					} catch (Exception e) {
					}
				}

				if (listener != null) {
					listener.onResponse(guruDictionary);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onError();
				}
			}
		});

		RequestQueue queue = MyVolley.getRequestQueue();
		// If no queue is available, the request is not sent and the listener is never called.
		if (queue != null) {			
			jr.setRetryPolicy(new DefaultRetryPolicy(Definitions.getVolleyTimeout(), Definitions.getVolleyRetires(), Definitions.getVolleyBackoffMultiplayer()));
			queue.add(jr);
		}
	}

}

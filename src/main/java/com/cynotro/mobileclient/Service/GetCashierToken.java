/*
 * Obtains a login token from a username and password through two endpoints. getToken posts a JSON
 * body to the cashier token URL and reads its Token field. getTokenOpenBook posts form fields to
 * the mobile login URL from DataHolder and parses the reply with Gson into TokenResult on an
 * AsyncTask. Both deliver the token string through IVolleyRequestCallBack and do nothing at all
 * when the listener is null.
 */
package com.cynotro.mobileclient.Service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.TokenResult;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;
import com.cynotro.tapi.configuration.DataHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCashierToken {
	public final static String APP_NAME_FIELD="appName";
	public final static String APP_VAR_FIELD="ver";
	/**
	 * Read once when the class is loaded, so later changes to what Definitions returns are not
	 * picked up.
	 */
	public static String murl= Definitions.getCashierTokenUrl();
	
	public static void getToken(Context context,String un, String pass, final IVolleyRequestCallBack<String> listener) {
		
	if(listener==null) return;
		
	JSONObject json=new JSONObject();
	try {
		json.put("AccountType","real");
		json.put("AppliesTo","https://cashier.trading.example/cashier/");
		json.put("Username",un);
		json.put("Password",pass);
		json.put("AppName", "AndroidTrader");
		// The version string is sent as a number, so "3.2" becomes 3.2.
		json.put("Ver", Double.valueOf(Definitions.getAppVersion(context)));
		JsonObjectRequest jr=new JsonObjectRequest(Request.Method.POST,murl,json, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// A response without a Token field is reported through onError.
				if(listener!=null&&response!=null&&response.has("Token")){
					try {
						// If reading Token throws, the error is only printed and the listener is
						// never called.
						listener.onResponse(response.getString("Token"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if(listener!=null){
					listener.onError();
				}
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(listener!=null)
					listener.onError();
				error.printStackTrace();
				
			}
		});
		// With no shared queue, nothing is sent and the listener never hears back.
		if(MyVolley.getRequestQueue()!=null){
			jr.setRetryPolicy(new DefaultRetryPolicy(Definitions.getVolleyTimeout(), Definitions.getVolleyRetires(), Definitions.getVolleyBackoffMultiplayer()));
			MyVolley.getRequestQueue().add(jr);
		}
	}catch (JSONException e) {
		// A failure while building the JSON body is only printed; the listener is not called.
		e.printStackTrace();
	} 
	
	}
	public static void getTokenOpenBook(final Context context,final String un, final String pass, final IVolleyRequestCallBack<String> listener) {
		
		if(listener==null) return;
		// A missing username, password or context fails at once through onError, before any
		// request.
		if(un==null||pass==null||context==null){
			listener.onError();
			return;
		}
		
		// The login URL comes from DataHolder under URL_MOBILE_LOGIN, with a built-in default when
		// it has none.
		StringRequest myReq = new StringRequest(Request.Method.POST, DataHolder.getString("URL_MOBILE_LOGIN", "https://mobile.social.example/api/login"), 
					new Response.Listener<String>() {
			
            @Override
            public void onResponse(final String response) {
            	new AsyncTask<Void, Void, TokenResult>(){

            		Exception ex = null;
            		@Override
            		protected TokenResult doInBackground(Void... params) {
            			// Parsing runs off the main thread; an empty body or any exception from
            			// Gson yields null.
            			if(TextUtils.isEmpty(response)){
            				return null;
            			}else{
            				Gson gson = new Gson();
            				try{
            					return gson.fromJson(response, TokenResult.class);
            				}
            				catch(JsonSyntaxException e){
            				}catch(RuntimeException e){
            				}catch(Exception e){
            				}
            			}
            			return null;
            		}
            		
               	protected void onPostExecute(TokenResult token) {
               		if(listener!=null){
               		// A null result, or a result with no token, goes to onError, so the listener
               		// hears exactly once per response.
               		if(token!=null && token.getToken() != null){
               				listener.onResponse(token.getToken());
               		}
               		else
               			listener.onError();
               		}
               	};
                	
            	}.execute();
            	
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	if(listener!=null)
                listener.onError();
            }
        }) {
        	/**
             * Passing the login request parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form fields use the keys Username, Password, ver and appName, unlike the
                // capitalised JSON keys used by getToken.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Username", un);
                params.put("Password", pass);
                params.put(APP_VAR_FIELD, Definitions.getAppVersion(context));
                params.put(APP_NAME_FIELD, "AndroidTrader");
                return params;
            }
        };
        
        // Get a RequestQueue
        RequestQueue queue = MyVolley.getRequestQueue();
        queue.add(myReq);
		
		
		}
		
					
	}

/*
 * Provides the instrument-related server calls: fetching instruments, the category tree, watch
 * metadata, stock industries and exchange info, plus adding and removing an instrument on the
 * default watchlist. Each public method validates its input, builds a URL from ETDefinitions
 * (often with DataHolder overrides), queues a Volley request through the inherited SendRequest,
 * and reports back through the INetworkCallback with either onRequestFinishSuccess or an ETError
 * helper. The watchlist calls read the default watchlist id from ETCommonManager, so that id must
 * be set before they run. Removal runs on an AsyncTask with the Apache HttpClient instead of
 * Volley, and getInstrumentsTree reads the category tree from a bundled asset rather than the
 * network.
 */
package com.cynotro.tapi.network.api_services;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayCustomRequest;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentsMetaDataResponse;
import com.cynotro.tapi.commons.instruments.ETInstrumentResponse;
import com.cynotro.tapi.commons.instruments.ETInstrumentsResponse;
import com.cynotro.tapi.commons.login.LoginData.ETLoginResultContainer;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.newAPI.ETExchangeInfoResponseContainer;
import com.cynotro.tapi.network.newAPI.ETStockIndustriesResponseContainer;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLInstrument;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLInstrumentCategories;
import com.cynotro.tapi.network.toolbox.GsonRequest;
import com.cynotro.tapi.network.toolbox.HttpDeleteWithBody;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on GsonServiceCommand for the shared myReq and isCanceled fields and for SendRequest.
 * GetAllInstruments and GetInstrument both overwrite myReq, so it only holds the most recent of
 * those two requests.
 */
public class ETInstrumentService extends GsonServiceCommand{

	/**
	 * Requests instruments as JSON. With a non-null InstrumentIds, that string is appended as
	 * given as the InstrumentIDs query value, so "1,2" yields base + path +
	 * "?InstrumentIDs=1,2&format=json". With null, it yields base + path + "?format=json", which
	 * requests the full list. The path comes from the DataHolder key ET_TAPI_URL_INSTRUMENTS and
	 * falls back to the ETDefinitions constant.
	 */
	public void GetAllInstruments(String InstrumentIds,final INetworkCallback<ETInstrumentsResponse> listener){
		String url;
		if (InstrumentIds != null){
			url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_INSTRUMENTS", ETDefinitions.ET_TAPI_URL_INSTRUMENTS)+"?InstrumentIDs="+InstrumentIds+"&format=json";
		}else{
			url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_INSTRUMENTS", ETDefinitions.ET_TAPI_URL_INSTRUMENTS)+"?format=json";
		}
					
		if(url==null){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			// GsonRequest parses the body into ETInstrumentsResponse before onResponse runs, so
			// the listener receives a typed object and parse failures arrive through the error
			// listener.
			myReq = new GsonRequest<ETInstrumentsResponse>(Request.Method.GET,url,ETInstrumentsResponse.class,
				
					new Response.Listener<ETInstrumentsResponse>() {
						@Override
						public void onResponse(ETInstrumentsResponse response) {
							// Once isCanceled is set, the result is dropped silently: the listener
							// gets neither a success nor an error.
							if(!isCanceled){
									if(listener!=null)
										listener.onRequestFinishSuccess(response);
							}
						}
				
					},new Response.ErrorListener(){
		
						@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
							   ETError.ReturnVolleyError(listener,error);
							}
						}
				
					});
			SendRequest(myReq);
		}
		
	}
	
	/**
	 * A null or empty id reports missing data and sends nothing. Otherwise the id becomes a path
	 * segment, so "42" gives base + path + "/42?format=json". The path uses the same DataHolder
	 * override as GetAllInstruments.
	 */
	public void GetInstrument(String InstrumentId,final INetworkCallback<ETInstrumentResponse> listener){
		if (TextUtils.isEmpty(InstrumentId)){
			ETError.ReturnNissingDataError(listener);
			return;
		}
		
		String url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_INSTRUMENTS", ETDefinitions.ET_TAPI_URL_INSTRUMENTS)+"/"+InstrumentId+"?format=json";
					
		if(url==null){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			myReq = new GsonRequest<ETInstrumentResponse>(Request.Method.GET,url,ETInstrumentResponse.class,
				
					new Response.Listener<ETInstrumentResponse>() {
						@Override
						public void onResponse(ETInstrumentResponse response) {
							if(!isCanceled){
									if(listener!=null)
										listener.onRequestFinishSuccess(response);
							}
						}
				
					},new Response.ErrorListener(){
		
						@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
							   ETError.ReturnVolleyError(listener,error);
							}
						}
				
					});
			SendRequest(myReq);
		}
		
	}
	
	
	/**
	 * Fetches the category tree as a JSON array of WLInstrument and wraps it in a
	 * WLInstrumentCategories. stsToken is only checked for null here, because this request adds no
	 * headers of its own.
	 */
	public void getInstgrumentCategoriesWithName(String stsToken,final INetworkCallback<WLInstrumentCategories> listener){
		if(stsToken == null){							  
			 ETError.ReturnNissingDataError(listener);
			 return;
		}
		
		String url = ETDefinitions.INSTRUMENTS_CATEGORIES_TREE_URL();
		if(TextUtils.isEmpty(url)){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The listener call sits inside this try, so an exception thrown by the
						// listener's own success handler is caught below and reported to that same
						// listener as an error. JsonSyntaxException must be caught before
						// RuntimeException because it is a subclass of it.
						try{
							Gson gs =new Gson();
							WLInstrumentCategories re = new WLInstrumentCategories();
							// A TypeToken is needed because erasure prevents a class literal from
							// expressing ArrayList<WLInstrument>. Gson uses it to build the list
							// with WLInstrument elements.
							Type wl_instrument_array_type = new TypeToken<ArrayList<WLInstrument>>() {
							}.getType();
							ArrayList<WLInstrument> instrument_categories =  gs.fromJson(response, wl_instrument_array_type);
							// On success the parsed categories are stored in ETCommonManager and
							// passed to the listener.
							re.setInstrumentCategories(instrument_categories);
							// The parsed tree is cached globally before the listener runs, so
							// listener code can already read it from ETCommonManager. This success
							// path does not check isCanceled, so the cache is updated even after a
							// cancel.
							ETCommonManager.INSTANCE.setInstrumentCategoriesParsed(re);
							if(listener!=null)
								listener.onRequestFinishSuccess(re);
						}	
						catch(JsonSyntaxException e){			
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
						}
						catch(RuntimeException e2){		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e2.getCause())));
						}
						catch(Exception e3)
						{		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e3.getCause())));
						}
					}
				}, 
				new Response.ErrorListener(){
					@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
								   ETError.ReturnVolleyError(listener,error);
							}
					}
				})
			{

			};
			
			// The timeout and retry count come from DataHolder keys, falling back to
			// ETDefinitions. With a backoff multiplier of 1, Volley adds the current timeout to
			// itself on each retry, so a 10000 ms timeout would become 20000 ms and then 40000 ms.
			SendRequest(req,new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), 1f));
		}
	}	
	
	
	/**
	 * Fetches watch metadata for all instruments, authenticated by sending stsToken as the
	 * Authorization header. A body that Gson parses to null, such as the JSON literal null, is
	 * reported through ReturnTokenerror rather than as a parse error.
	 */
	public void getAllInstgrumentsWatchData(String stsToken,final INetworkCallback<ETInstrumentsMetaDataResponse> listener){
		if(stsToken == null){							  
			 ETError.ReturnNissingDataError(listener);
			 return;
		}
		
		String url = ETDefinitions.INSTRUMENTS_WATCHDATA_URL();
		if(TextUtils.isEmpty(url)){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Unlike the category callback, parsing is isolated in the try and each
						// catch returns, so the listener is only called after a successful parse.
						// Exceptions thrown by the listener itself propagate instead of being
						// reported.
						Gson gs =new Gson();
						ETInstrumentsMetaDataResponse re;
						try{
							re = gs.fromJson(response, ETInstrumentsMetaDataResponse.class);
						}	
						catch(JsonSyntaxException e){			
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
							return;
						}
						catch(RuntimeException e2){		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e2.getCause())));
							return;
						}
						catch(Exception e3)
						{		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e3.getCause())));
							return;
						}
						if(re!=null){
							listener.onRequestFinishSuccess(re);
						}else{
							ETError.ReturnTokenerror(listener);
						}
					}
				}, 
				new Response.ErrorListener(){
					@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
								   ETError.ReturnVolleyError(listener,error);
							}
					}
				})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = StaticIniter.GetHeaders();
					params.put("Authorization", stsToken);	
					params.put("Content-Type", "application/json; charset=utf-8");
					params.put("Content-Length", "0");
					return params;
				}
			};
			
			SendRequest(req,new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), 1f));
		}
	}
	
	
	/**
	 * Lists the items of the default watchlist, whose id is read from ETCommonManager when the URL
	 * is built. This request only adds the Authorization header on top of the common headers.
	 */
	public void getInstgrumentsForDefaultWatchlist(String stsToken,final INetworkCallback<ETInstrumentsMetaDataResponse> listener){
		if(stsToken == null){							  
			 ETError.ReturnNissingDataError(listener);
			 return;
		}
		
		String url = ETDefinitions.WATCH_SERVER_URL() + ETCommonManager.INSTANCE.getDefaultWatchListId();
		if(TextUtils.isEmpty(url)){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gs =new Gson();
						ETInstrumentsMetaDataResponse re;
						try{
							re = gs.fromJson(response, ETInstrumentsMetaDataResponse.class);
						}	
						catch(JsonSyntaxException e){			
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
							return;
						}
						catch(RuntimeException e2){		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e2.getCause())));
							return;
						}
						catch(Exception e3)
						{		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e3.getCause())));
							return;
						}
						if(re!=null){
							listener.onRequestFinishSuccess(re);
						}else{
							ETError.ReturnTokenerror(listener);
						}
					}
				}, 
				new Response.ErrorListener(){
					@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
								   ETError.ReturnVolleyError(listener,error);
							}
					}
				})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = StaticIniter.GetHeaders();
					params.put("Authorization", stsToken);	
					return params;
				}
			};
			
			SendRequest(req,new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), 1f));
		}
	}
	
	/**
	 * Fetches the stock-industry list from a fixed address instead of an ETDefinitions URL.
	 * Parsing, null handling and retry behave exactly as in getAllInstgrumentsWatchData.
	 */
	public void getStockIndustries(String stsToken,final INetworkCallback<ETStockIndustriesResponseContainer> listener){
		if(stsToken == null){							  
			 ETError.ReturnNissingDataError(listener);
			 return;
		}
		
		String url ="https://meta.trading.example/V1.1/stocks-industries?format=json";
		
		if(TextUtils.isEmpty(url)){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gs =new Gson();
						ETStockIndustriesResponseContainer re;
						try{
							re = gs.fromJson(response, ETStockIndustriesResponseContainer.class);
						}	
						catch(JsonSyntaxException e){			
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
							return;
						}
						catch(RuntimeException e2){		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e2.getCause())));
							return;
						}
						catch(Exception e3)
						{		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e3.getCause())));
							return;
						}
						if(re!=null){
							listener.onRequestFinishSuccess(re);
						}else{
							ETError.ReturnTokenerror(listener);
						}
					}
				}, 
				new Response.ErrorListener(){
					@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
								   ETError.ReturnVolleyError(listener,error);
							}
					}
				})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = StaticIniter.GetHeaders();
					params.put("Authorization", stsToken);	
					params.put("Content-Type", "application/json; charset=utf-8");
					params.put("Content-Length", "0");
					return params;
				}
			};
			
			SendRequest(req,new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), 1f));
		}
	}		
	

	/**
	 * Fetches exchange information from a fixed address, using the same parse, header and retry
	 * handling as getStockIndustries.
	 */
	public void getExchangeInfo(String stsToken,final INetworkCallback<ETExchangeInfoResponseContainer> listener){
		if(stsToken == null){							  
			 ETError.ReturnNissingDataError(listener);
			 return;
		}
		
		String url ="https://meta.trading.example/V1.1/exchange-infos?format=json";
		
		if(TextUtils.isEmpty(url)){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Gson gs =new Gson();
						ETExchangeInfoResponseContainer re;
						try{
							re = gs.fromJson(response, ETExchangeInfoResponseContainer.class);
						}	
						catch(JsonSyntaxException e){			
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
							return;
						}
						catch(RuntimeException e2){		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e2.getCause())));
							return;
						}
						catch(Exception e3)
						{		
							ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e3.getCause())));
							return;
						}
						if(re!=null){
							listener.onRequestFinishSuccess(re);
						}else{
							ETError.ReturnTokenerror(listener);
						}
					}
				}, 
				new Response.ErrorListener(){
					@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
								   ETError.ReturnVolleyError(listener,error);
							}
					}
				})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = StaticIniter.GetHeaders();
					params.put("Authorization", stsToken);	
					params.put("Content-Type", "application/json; charset=utf-8");
					params.put("Content-Length", "0");
					return params;
				}
			};
			
			SendRequest(req,new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), 1f));
		}
	}

	/**
	 * Removal needs a DELETE request that carries a JSON body, so it runs DeleteInstrumentTask
	 * rather than a Volley request. The anonymous subclass's initializer sets accessToken before
	 * execute, so the background thread sees the token. onPostExecute then runs on the main
	 * thread.
	 */
	@SuppressLint("NewApi")
	public void deleteInstrumentFromServer(int instrumentId, String stsToken,final INetworkCallback<ETLoginResultContainer> listener){
		if(stsToken == null){							  
			 ETError.ReturnNissingDataError(listener);
			 return;
		}
		
		// The listener is told of success only when the server answers 2xx
    	 new DeleteInstrumentTask(){
    		 { accessToken = stsToken; }
    		 @Override
             protected void onPostExecute(Void param){
    			// A null response means doInBackground hit an exception before or during execute.
    			if(response !=null){			
    				if(response.getStatusLine()!=null ){
    					// Integer division keeps only the status class: 204 / 100 = 2 counts as
    					// success, while 404 / 100 = 4 is an error. Success passes null, so
    					// callers receive no body.
    					if( response.getStatusLine().getStatusCode() / 100 == 2){
    						listener.onRequestFinishSuccess(null);
    					}else{
    						ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError()));
    					}
    				}else{
    					
    					ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError()));
    				}
    			}else{
    				
    				ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError()));
    			}			
    		 }
              
         }.execute(new Integer(instrumentId));
		
	}
	
	
	
	/**
	 * Sends a one-element array, [{"ItemType":"instrument","ItemId":id}], to the default
	 * watchlist's /items path. The body has the same shape that DeleteInstrumentTask sends for
	 * removal.
	 */
	public void addInstrumentToServer(int instrumentId, String stsToken,final INetworkCallback<ETLoginResultContainer> listener){
		if(stsToken == null){							  
			 ETError.ReturnNissingDataError(listener);
			 return;
		}
		
		String url = ETDefinitions.WATCH_SERVER_URL() + ETCommonManager.INSTANCE.getDefaultWatchListId() +"/items";
		if(TextUtils.isEmpty(url)){
			ETError.ReturnUrlEmptyError(listener);
		}else{
			JSONObject jObj = new JSONObject();
			JSONArray jArray = new JSONArray();
			try {
				jObj.put("ItemType", "instrument");;
				jObj.put("ItemId", instrumentId);;
				jArray.put(jObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	
			// The JSONArray returned on success is ignored and the listener receives null. This
			// success path does not consult isCanceled.
			JsonArrayCustomRequest  req = new JsonArrayCustomRequest (url, jArray,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
							listener.onRequestFinishSuccess(null);
					}
				}, 
				new Response.ErrorListener(){
					@Override
						public void onErrorResponse(VolleyError error) {
							if(!isCanceled){
								   ETError.ReturnVolleyError(listener,error);
							}
					}
				})
			{
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params =  StaticIniter.GetHeaders();
					params.put("Authorization", stsToken);	
					return params;
				}
			};
			
			SendRequest(req,new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), 1f));
		}
	}
	
	
	/**
	 * Reads instruments_tree.json from the assets and passes it through org.json first, so
	 * malformed JSON raises JSONException. That exception is printed and leaves the cached
	 * categories unchanged. On success, the Gson-parsed object replaces ETCommonManager's
	 * categories. The asset holds an object, whereas the network tree is an array. The method
	 * returns null whenever it returns normally, so callers read the result from ETCommonManager.
	 */
	public ArrayList<Object> getInstrumentsTree() {
		
		try {
			
			JSONObject objTree = new JSONObject(ETCommonManager.INSTANCE.loadTreeJSONFromAsset("instruments_tree.json"));
			Gson gs =new Gson();
			WLInstrumentCategories instrumentCategoriesParsed = gs.fromJson(objTree.toString(), WLInstrumentCategories.class);
			ETCommonManager.INSTANCE.setInstrumentCategoriesParsed(instrumentCategoriesParsed);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	

	// Sends a DELETE with a JSON body removing the instrument from the default watchlist
	@SuppressLint("NewApi")
	private class DeleteInstrumentTask extends AsyncTask<Integer, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask orders the two calls, so
		 * the main thread sees the value set on the worker thread.
		 */
		HttpResponse response =null;

		// The token sent as Authorization.
		String accessToken = null;

		@Override
		protected Void doInBackground(Integer... params) {
			String url = ETDefinitions.WATCH_SERVER_URL() + ETCommonManager.INSTANCE.getDefaultWatchListId() +"/items";
			JSONObject jObj = new JSONObject();
			JSONArray jArray = new JSONArray();
			try {
				jObj.put("ItemType", "instrument");;
				jObj.put("ItemId", params[0].intValue());;
				jArray.put(jObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpEntity entity;
			HttpClient httpClient = new DefaultHttpClient();
	        try {
	        	// StringEntity can throw UnsupportedEncodingException, and it is created inside
	        	// the try so that failure also leaves response null.
	        	entity = new StringEntity(jArray.toString());
	        	HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
				httpDelete.setHeader("accountType", ETCommonManager.INSTANCE.mAcountType);
				httpDelete.setHeader("applicationVersion", ETCommonManager.INSTANCE.mApplicationVersion);
				httpDelete.setHeader("applicationidentifier", "AndroidTrader");
				httpDelete.setHeader("Authorization", accessToken);
				httpDelete.setHeader("Content-Type", "application/json");
				
				// The CSRF header is added only when login params and their anti-CSRF token both
				// exist. Any exception while reading them is swallowed, so the delete is still
				// sent without that header.
				try {
					if(ETNetworkManager.INSTANCE.getmLoginParams()!=null){	
						if(ETNetworkManager.INSTANCE.getmLoginParams().getAntiCsrfToken() != null)
						 httpDelete.setHeader("X-CSRF-TOKEN", ETNetworkManager.INSTANCE.getmLoginParams().getAntiCsrfToken());
					}	
				}
				catch(Exception e){}	
				
				httpDelete.setEntity(entity);
			    // Only the response is kept. Exceptions are printed and leave response null, which
			    // onPostExecute reports as an error.
			    response = httpClient.execute(httpDelete);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each task creates its own DefaultHttpClient, and shutting its connection manager
				// down in finally releases that client's connections on both success and failure.
				httpClient.getConnectionManager().shutdown();
			}
			// The result is passed to onPostExecute through the response field, not through this
			// return value.
			return null;
		}
            
    }
	
}

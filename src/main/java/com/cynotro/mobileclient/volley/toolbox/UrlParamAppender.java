/*
 * Builds request URLs from a method path, optionally behind a fixed production base. Every result
 * ends with a format=json query parameter. It is bound as a Guice singleton with a private
 * injected constructor, so instances come from the injector.
 */
package com.cynotro.mobileclient.volley.toolbox;

import android.text.TextUtils;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to add url param
 * 
 */
@Singleton
public class UrlParamAppender {
	
	/**
	 * Prefixed only when isProduction is true; otherwise the method string is used exactly as
	 * given.
	 */
	private static final String PRODUCTION_BASE= "https://203.0.113.10/";
	
	
	@Inject
	private UrlParamAppender(){}
	
	public String builGetdUrlWithParams(String method, HashMap<String, Object> urlParams , boolean isProduction)
	{
		// TextUtils.isEmpty is true for both null and "", so either throws here.
		if (TextUtils.isEmpty(method)) {
            throw new NullPointerException("UrlParamsAdder: method is null");
        }
	    
	    StringBuilder urlBuilder = new StringBuilder();
	    urlBuilder.append(isProduction ? PRODUCTION_BASE :"").append(method);
	
	    String fullUrl;
	    // urlParams must not be null, since size() is called on it directly.
	    if (urlParams.size() > 0) {
	        urlBuilder.append("?");
	        // HashMap order is unspecified, so parameter order in the URL can differ between
	        // calls. Values go in through String.valueOf, so a null value becomes "null".
	        for (Map.Entry<String, Object> currentEntry : urlParams.entrySet()) {
	            urlBuilder.append(currentEntry.getKey()).append("=").
	                append(currentEntry.getValue()).append("&");
	        }
	        // The trailing '&' is cut before format is added: method "rates" with {id=5} gives
	        // "rates?id=5&format=json".
	        fullUrl = urlBuilder.substring(0, urlBuilder.length() - 1) + "&format=json";
	    } else {
	        // With no parameters, "rates" becomes "rates?format=json".
	        fullUrl = urlBuilder.toString() + "?format=json";
	    }
	
	    urlBuilder.setLength(0);
	    return fullUrl;
	}
	
	public String builPostdUrl(String method, boolean isProduction)
	{
		if (TextUtils.isEmpty(method)) {
            throw new NullPointerException("UrlParamsAdder: method is null");
        }
	    
	    StringBuilder urlBuilder = new StringBuilder();
	    // No parameters are taken; "orders" becomes "orders?format=json".
	    urlBuilder.append(isProduction ? PRODUCTION_BASE :"").
	    		append(method).append("?format=json");
	
	    String fullUrl = urlBuilder.toString();
	    return fullUrl;
	}
}

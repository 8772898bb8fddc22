package com.cynotro.mobileclient.ForexSearch;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * interface with Interfaces to sent back the result from successful/not successful network request status
 */
public interface INetworkResponse {

	/**
	 * The very basic interface we send to the networks, we get successful response we will send back as Object, for unknown types
	 * 
	 */
	public interface NetworkRequestListner {

		/**
		 * Invoked when we gett the success response from the network request
		 * 
		 * @param response
		 *            - the parsed response object, we should know what was the POJO we sent for the request
		 */
		public void onRequestDidFinishSuccess(Object response);

		/**
		 * Invoked when we get error response from the network request (weather it SocketTimeoutError or AuthFailureError or JSON errors)<br>
		 * each error definde inside Volley library<br>
		 * <ul>
		 * <li>AuthFailureError - authorization error in the server layer or somewhere in netwrok delive</li>
		 * <li>NetworkError - errors related to DNS prblems or demage server</li>
		 * <li>NoConnectionError - connection error like host is not aviable from some reaosn (network down etc)</li>
		 * <li>ParseError - errors related to JSON fondling or JSON parsing or format error</li>
		 * <li>ServerError - errors related to server like server is not aviable and can not receive request</li>
		 * <li>TimeoutError - errors related to TIMEOUT sending response from server</li>
		 * </ul>
		 **/
		public void onRequestDidFinishError(VolleyError response);
	}

	/**
	 * Listener variant for requests whose parsed result is a list rather than a single object. The
	 * list arrives as ArrayList<?>, so the receiver must know which element type it asked for and
	 * cast each item itself. Errors are reported through the same Volley error types as
	 * NetworkRequestListner.
	 */
	public interface NetworkRequestListnerArray {

		/**
		 * Invoked when we gett the success response from the network request
		 * 
		 * @param response
		 *            - list of the parsed response objects
		 */
		public void onRequestDidFinishSuccess(ArrayList<?> response);

		/**
		 * Invoked when we get error response from the network request (weather it SocketTimeoutError or AuthFailureError or JSON errors)<br>
		 * each error definde inside Volley library<br>
		 * <ul>
		 * <li>AuthFailureError - authorization error in the server layer or somewhere in netwrok delive</li>
		 * <li>NetworkError - errors related to DNS prblems or demage server</li>
		 * <li>NoConnectionError - connection error like host is not aviable from some reaosn</li>
		 * <li>ParseError - errors related to JSON fondling or JSON parsing or format error</li>
		 * <li>ServerError - errors related to server like server is not aviable and can not receive request</li>
		 * <li>TimeoutError - errors related to TIMEOUT sending response from server</li>
		 * </ul>
		 **/
		public void onRequestDidFinishError(VolleyError response);
	}
}

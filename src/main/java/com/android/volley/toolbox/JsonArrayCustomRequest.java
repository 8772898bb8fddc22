/*
 * Volley request that POSTs a JSON array and parses the reply into a JSONArray. The body is
 * decoded with the charset named in the response headers, or PROTOCOL_CHARSET when there is none.
 * An unknown charset or malformed JSON becomes a ParseError instead of a thrown exception.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * POSTs a JSON array and reads a JSON array back; an empty answer counts as an empty array.
 */
public class JsonArrayCustomRequest extends JsonRequest<JSONArray>
	{
		public JsonArrayCustomRequest(String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
			{
				// A null array sends no body at all; otherwise the array's toString text becomes
				// the body string that JsonRequest encodes.
				super(Method.POST, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
			}

		@Override
		protected Response<JSONArray> parseNetworkResponse(NetworkResponse response)
			{
				try
					{
						String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
						// A body that is empty or only whitespace, such as "  \n", trims to length
						// 0 and yields an empty array rather than a JSONException.
						JSONArray result = jsonString.trim().length() == 0 ? new JSONArray() : new JSONArray(jsonString);
						// The cache entry is derived from the response headers, so Volley's cache
						// follows the server's caching directives.
						return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
					}
				catch (UnsupportedEncodingException e)
					{
						return Response.error(new ParseError(e));
					}
				catch (JSONException e)
					{
						return Response.error(new ParseError(e));
					}
			}
	}

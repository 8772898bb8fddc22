package com.cynotro.tapi.network.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Volley request whose JSON answer is mapped with Gson to an object of the given class.
 * Subclasses add headers and form parameters through getHeaders and getParams.
 */
public class GsonRequest<T> extends Request<T>
{

	private final Gson gson = new Gson ();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	/**
	 * @param clazz
	 *            - class the JSON answer is mapped to.
	 */
	public GsonRequest (int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener)
	{
		super (method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}

	/**
	 * The body is read in the charset of its Content-Type, UTF-8 when none is given. An empty
	 * body gives a null result, malformed JSON a ParseError.
	 */
	@Override
	protected Response<T> parseNetworkResponse (NetworkResponse response)
	{
		try
		{
			String json = new String (response.data, HttpHeaderParser.parseCharset (response.headers, "UTF-8"));
			return Response.success (gson.fromJson (json, clazz), HttpHeaderParser.parseCacheHeaders (response));
		}
		catch (UnsupportedEncodingException e)
		{
			return Response.error (new ParseError (e));
		}
		catch (JsonSyntaxException e)
		{
			return Response.error (new ParseError (e));
		}
	}

	@Override
	protected void deliverResponse (T response)
	{
		if (listener != null)
		{
			listener.onResponse (response);
		}
	}
}

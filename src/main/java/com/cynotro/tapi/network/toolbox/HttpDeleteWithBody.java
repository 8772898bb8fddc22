package com.cynotro.tapi.network.toolbox;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * HTTP DELETE that carries a request body, which HttpDelete does not allow.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase
{

	public HttpDeleteWithBody (String url)
	{
		super ();
		setURI (URI.create (url));
	}

	@Override
	public String getMethod ()
	{
		return "DELETE";
	}
}

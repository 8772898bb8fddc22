// Stand-in for the SOAP client library: posts a SOAP 1.1 envelope over HttpURLConnection and parses the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE
{
	private static final int DEFAULT_TIMEOUT = 20000;

	private final String url;
	private final int timeout;
	/** Kept for the callers that set it; nothing is logged (requests may carry passwords). */
	public boolean debug;

	public HttpTransportSE(String url)
	{
		this(url, DEFAULT_TIMEOUT);
	}

	public HttpTransportSE(String url, int timeout)
	{
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException
	{
		call(soapAction, envelope, null);
	}

	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException, XmlPullParserException
	{
		// The debug flag changes nothing in this stub; in ksoap2, setting it makes call keep the
		// request and reply text in requestDump and responseDump.
		byte[] request = envelope.createRequest().getBytes("UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setUseCaches(false);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			if (headers != null)
				for (HeaderProperty h : headers)
					if (h.getKey() != null && h.getValue() != null)
						c.setRequestProperty(h.getKey(), h.getValue());
			c.setFixedLengthStreamingMode(request.length);
			OutputStream out = c.getOutputStream();
			out.write(request);
			out.close();

			// A SOAP 1.1 Fault comes with status 500; any other failure status is an IOException.
			int status = c.getResponseCode();
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			if (in == null || (status >= 300 && status != 500))
				throw new IOException("HTTP " + status + " " + c.getResponseMessage() + " from " + url);
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(in, null);
			try
			{
				envelope.parse(p);
			}
			catch (XmlPullParserException e)
			{
				if (status == 500)
					throw new IOException("HTTP 500 " + c.getResponseMessage() + " from " + url, e);
				throw e;
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			c.disconnect();
		}
	}
}

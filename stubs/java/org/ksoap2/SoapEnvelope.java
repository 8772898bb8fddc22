// Stand-in for the SOAP client library: the SOAP 1.1 envelope (frame written and read here, body by the subclass).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public final int version;
	/** What goes out in the Body, and what came back from it (the body element, or a SoapFault). */
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}

	protected abstract void writeBody(StringBuilder out);

	protected abstract Object readBody(XmlPullParser p) throws IOException, XmlPullParserException;

	/** The whole request document. */
	public String createRequest()
	{
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
		writeBody(out);
		return out.append("</soap:Body></soap:Envelope>").toString();
	}

	/** Reads a reply; the parser must process namespaces. Leaves the first Body element in bodyIn. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException
	{
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			if (ENV.equals(p.getNamespace()) && "Body".equals(p.getName()))
			{
				bodyIn = null;
				if (p.nextTag() == XmlPullParser.START_TAG)
					bodyIn = (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) ? readFault(p) : readBody(p);
				return;
			}
			readText(p); // soap:Header
		}
		throw new XmlPullParserException("no soap:Body in the reply");
	}

	private static SoapFault readFault(XmlPullParser p) throws IOException, XmlPullParserException
	{
		SoapFault f = new SoapFault();
		while (p.nextTag() == XmlPullParser.START_TAG)
		{
			String n = p.getName(), t = readText(p);
			if ("faultcode".equals(n)) f.faultcode = t;
			else if ("faultstring".equals(n)) f.faultstring = t;
			else if ("faultactor".equals(n)) f.faultactor = t;
			else if ("detail".equals(n)) f.detail = t;
		}
		return f;
	}

	/** All text under the current start tag; ends on its end tag. */
	protected static String readText(XmlPullParser p) throws IOException, XmlPullParserException
	{
		StringBuilder sb = new StringBuilder();
		for (int depth = 1; depth > 0;)
		{
			int e = p.next();
			if (e == XmlPullParser.START_TAG) depth++;
			else if (e == XmlPullParser.END_TAG) depth--;
			else if (e == XmlPullParser.TEXT) sb.append(p.getText());
			else if (e == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("unexpected end of reply");
		}
		return sb.toString();
	}
}

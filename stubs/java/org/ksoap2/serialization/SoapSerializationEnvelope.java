// Stand-in for the SOAP client library: writes a SoapObject request and reads the reply into SoapObject / SoapPrimitive.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	/** Parameters in the method's namespace (.NET services) instead of unqualified. */
	public boolean dotNet;
	/** Leaves out the xsi:type attributes on parameters. */
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/** The first child of the reply's body element (&lt;XResult&gt; in &lt;XResponse&gt;), or null. */
	public Object getResponse() throws SoapFault
	{
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		// Only the first child is returned here, while ksoap2 returns a Vector of all the children
		// when the body element has more than one.
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).properties.isEmpty())
			return null;
		return ((SoapObject) bodyIn).getProperty(0);
	}

	@Override
	protected void writeBody(StringBuilder out)
	{
		SoapObject o = (SoapObject) bodyOut;
		String tag = dotNet ? o.name : "n0:" + o.name;
		out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(o.namespace)).append("\">");
		writeProperties(o, out);
		out.append("</").append(tag).append('>');
	}

	private void writeProperties(SoapObject o, StringBuilder out)
	{
		for (PropertyInfo p : o.properties)
		{
			out.append('<').append(p.name);
			if (p.value == null)
			{
				out.append(" xsi:nil=\"true\"/>");
				continue;
			}
			String type = implicitTypes ? null : xsdType(p.value);
			if (type != null)
				out.append(" xsi:type=\"xsd:").append(type).append('"');
			out.append('>');
			if (p.value instanceof SoapObject)
				writeProperties((SoapObject) p.value, out);
			else
				out.append(escape(p.value.toString()));
			out.append("</").append(p.name).append('>');
		}
	}

	private static String xsdType(Object v)
	{
		if (v instanceof String) return "string";
		if (v instanceof Integer) return "int";
		if (v instanceof Long) return "long";
		if (v instanceof Boolean) return "boolean";
		if (v instanceof Double) return "double";
		if (v instanceof Float) return "float";
		return null;
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
	}

	@Override
	protected Object readBody(XmlPullParser p) throws IOException, XmlPullParserException
	{
		return readElement(p);
	}

	/** An element with child elements becomes a SoapObject, one with text only a SoapPrimitive, xsi:nil="true" null. */
	private static Object readElement(XmlPullParser p) throws IOException, XmlPullParserException
	{
		String ns = p.getNamespace(), name = p.getName();
		boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
		SoapObject obj = null;
		StringBuilder text = new StringBuilder();
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next())
		{
			if (e == XmlPullParser.START_TAG)
			{
				if (obj == null)
					obj = new SoapObject(ns, name);
				String child = p.getName();
				obj.addProperty(child, readElement(p));
			}
			else if (e == XmlPullParser.TEXT)
				text.append(p.getText());
			else if (e == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of reply");
		}
		if (obj != null)
			return obj;
		return nil ? null : new SoapPrimitive(ns, name, text.toString());
	}
}

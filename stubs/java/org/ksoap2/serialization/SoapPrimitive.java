// Stand-in for the SOAP client library: a reply element that holds text only.
package org.ksoap2.serialization;

public class SoapPrimitive
{
	final String namespace;
	final String name;
	final String value;

	SoapPrimitive(String namespace, String name, String value)
	{
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return value;
	}
}

// Stand-in for the SOAP client library: a request method or a reply element with child elements, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject
{
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		PropertyInfo p = new PropertyInfo();
		p.name = name;
		p.value = value;
		return addProperty(p);
	}

	public SoapObject addProperty(PropertyInfo p)
	{
		properties.add(p);
		return this;
	}

	/** A SoapPrimitive, a SoapObject, or null (nil); throws when out of range. */
	public Object getProperty(int index)
	{
		return properties.get(index).value;
	}

	/** The first child of that name, or null when there is none. */
	public Object getProperty(String name)
	{
		for (PropertyInfo p : properties)
			if (p.name.equals(name))
				return p.value;
		return null;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties)
			sb.append(p.name).append('=').append(p.value).append("; ");
		return sb.append('}').toString();
	}
}

// Stand-in for the SOAP client library: a named parameter of a request.
package org.ksoap2.serialization;

public class PropertyInfo
{
	String name;
	Object value;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}

// Stand-in for the SOAP client library: a SOAP 1.1 Fault received in a reply.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException
{
	public String faultcode;
	public String faultstring;
	public String faultactor;
	public String detail;

	@Override
	public String getMessage()
	{
		return faultstring;
	}

	@Override
	public String toString()
	{
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '" + faultactor + "' detail: " + detail;
	}
}

/*
 * Turns failure conditions into ETErrorObject instances tagged with an ErrorEnum code and passes
 * them to an INetworkCallback through onRequestFinishError. Every Return method does nothing when
 * the listener is null, while the Get methods only build and return an error object for the caller
 * to deliver.
 */
package com.cynotro.tapi.managers;

import com.android.volley.VolleyError;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;

public class ETError {

	public enum ErrorEnum {
		ET_ERROR_TIMEOUT,
		ET_ERROR_JSONMODEL_PARSING,
		ET_ERROR_NULL_OBJECT,
		ET_ERROR_RUNTIME_ERROR,
		ET_ERROR_UNKNOWN_ERROR,
		ET_ERROR_MISSING_DATA,
		ET_ERROR_TOKEN_ERROR,
		ET_ERROR_SERVER,
		ET_ERROR_PUSH_LOGIN_ERROR,
		ET_ERROR_URL_PARSE,
		ET_ERROR_DOWN_FOR_MAINRNACE,
		ET_ERROR_AUTHENTICATION_DAILED,
		ET_ERROR_TWO_STEP_VERIFICATION,
		ET_ERROR_TWO_STEP_VERIFICATION_ERROR,
		ET_ERROR_RESET_PASSWORD_REQUIRED,
		ET_ERROR_GENERAL_CONTACT_SUPPORT,
		ET_ERROR_JUSTIFIED
	}

	
	public static void ReturnUrlEmptyError(INetworkCallback<?> listener)
	{
		if(listener!= null)
			listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_URL_PARSE));
		
	}
	
	public static void ReturnNissingDataError(INetworkCallback<?> listener)
	{
		if(listener!= null)
			listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_MISSING_DATA));
		
	}
	
	public static void ReturnTokenerror(INetworkCallback<?> listener)
	{
		if(listener!= null)
			listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_TOKEN_ERROR));
		
	}
	
	public static void ReturnVolleyError (INetworkCallback<?> listener,
			VolleyError err)
	{
		if (listener != null)
		{
			if (err != null)
			{
				if (err.getMessage() != null)
				{
					// Checks are case-sensitive substring matches taken in order, so a message
					// containing "timeout" maps to ET_ERROR_TIMEOUT even if it also contains
					// "servererror"; any other message, or a null one, becomes
					// ET_ERROR_UNKNOWN_ERROR.
					if (err.getMessage().contains("timeout"))
						listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_TIMEOUT,err));
					else if (err.getMessage().contains("servererror"))
						listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_SERVER,err));
					
					else listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_UNKNOWN_ERROR,err));
				}
				else
					listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_UNKNOWN_ERROR,err));
			}
			else
			{
				// A null VolleyError still produces a callback, with the null error wrapped under
				// the unknown code.
				listener.onRequestFinishError(new ETErrorObject(ErrorEnum.ET_ERROR_UNKNOWN_ERROR,err));
			}
		}
	}
	
	public static void ReturnError (INetworkCallback<?> listener,
			ETErrorObject errorItem)
	{
		if (listener != null)
		{
			if (errorItem != null)
			{
				
					// Both branches wrap errorItem in a new ETErrorObject, so a null item is
					// passed to that constructor as well.
					listener.onRequestFinishError(new ETErrorObject(errorItem));
			}
			else
			{
				listener.onRequestFinishError(new ETErrorObject(errorItem));
			}
		}
	}
	
	
	public static ETErrorObject GetNetworkError ()
	{
		// Network failures are reported with the server error code rather than a separate one.
		return new ETErrorObject(ErrorEnum.ET_ERROR_SERVER);
	}
	
	public static ETErrorObject GetNullDataError ()
	{
		return new ETErrorObject(ErrorEnum.ET_ERROR_NULL_OBJECT);
	}
	
}

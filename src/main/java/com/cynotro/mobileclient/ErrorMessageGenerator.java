package com.cynotro.mobileclient;

import android.content.Context;

/**
 * Turns the ErrorMessageCode of a trading push error into text for the user. Codes without a
 * text of their own get the general error.
 */
public class ErrorMessageGenerator
{
	// ErrorMessageCode values sent with Trading.Failure.* push messages
	private static final int ERROR_INSUFFICIENT_FUNDS = 604;
	private static final int ERROR_ITEM_NOT_FOUND = 606;
	
	public static String GetErrorMessage(Context context, int errorMessageCode)
	{
		int resId;
		switch (errorMessageCode)
		{
			case ERROR_INSUFFICIENT_FUNDS:
				resId = R.string.spinner_control_error_insufficent_funds;
				break;
			case ERROR_ITEM_NOT_FOUND:
				resId = R.string.toast_item_not_found;
				break;
			default:
				resId = R.string.general_error;
				break;
		}
		
		return context.getString(resId);
	}
}

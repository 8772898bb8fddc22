package com.cynotro.tapi.helpers.interfaces;

import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.push.ETPushInstrumentItem;

/**
 * Receives instrument items from the push server; data and errors arrive through separate methods.
 */
public interface IPushCallBack
{
	/**
	 * The method is invoked when a new object was received from the cynoTro's Push Server.
	 * @param stockListItem New object received from the cynoTro's Push Server. 
	 */
	public void PushDataRecieved(ETPushInstrumentItem stockListItem);
	
	/**
	 * The method is invoked when an error occurs while receiving push data.
	 */
	public void PushError(ETErrorObject errorObject);
}

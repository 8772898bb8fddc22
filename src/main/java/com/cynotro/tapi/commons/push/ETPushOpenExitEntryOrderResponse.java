/*
 * Wraps one ETExitEntryOrder with the CID and request token of an open exit-entry-order push;
 * setOrder stores the given reference without copying it.
 */
package com.cynotro.tapi.commons.push;

import com.cynotro.tapi.commons.exit_order.ETExitEntryOrder;

public class ETPushOpenExitEntryOrderResponse {

	/**
	 * Null on a new instance until setOrder runs.
	 */
	ETExitEntryOrder Order;
	int CID;
	String RequestToken;
	
	public ETPushOpenExitEntryOrderResponse(){
		
	}
	
	public ETExitEntryOrder getOrder() {
		return Order;
	}
	public void setOrder(ETExitEntryOrder order) {
		Order = order;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public String getRequestToken() {
		return RequestToken;
	}
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
	
}

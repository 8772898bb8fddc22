/*
 * Wraps one ETEntryOrder together with the CID and request token of an open-entry-order push;
 * setOrder stores the given reference without copying it.
 */
package com.cynotro.tapi.commons.push;

import com.cynotro.tapi.commons.entry_order.ETEntryOrder;

public class ETPushOpenEntryOrderResponse {

	/**
	 * Null until setOrder is called.
	 */
	ETEntryOrder Order;
	int CID;
	String RequestToken;
	
	public ETPushOpenEntryOrderResponse(){
		
	}
	
	public ETEntryOrder getOrder() {
		return Order;
	}
	public void setOrder(ETEntryOrder order) {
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

/*
 * Wraps one ETOrder with the CID and request token of an open-order push, storing the order by
 * reference through setOrder.
 */
package com.cynotro.tapi.commons.push;

import com.cynotro.tapi.commons.orders.ETOrder;

public class ETPushOpenOrderResponse {

	/**
	 * Null until setOrder is called.
	 */
	ETOrder Order;
	int CID;
	String RequestToken;
	
	public ETPushOpenOrderResponse(){
		
	}
	
	public ETOrder getOrder() {
		return Order;
	}
	public void setOrder(ETOrder order) {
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

/*
 * Holds an order close push message in three mutable fields behind plain getters and setters.
 */
package com.cynotro.tapi.commons.push;

public class ETPushCloseOrderResponse {

	int OrderID;
	int CID;
	/**
	 * Boxed, so it can be null when no rate was set.
	 */
	Double TakeProfitRate;
	
	
	public int getOrderID() {
		return OrderID;
	}
	public void setOrderID(int orderID) {
		OrderID = orderID;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public Double getTakeProfitRate() {
		return TakeProfitRate;
	}
	public void setTakeProfitRate(Double takeProfitRate) {
		TakeProfitRate = takeProfitRate;
	}
}

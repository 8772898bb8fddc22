/*
 * Mutable holder of three int ids (CID, order, position) for a pushed exit order, with plain
 * getters and setters and no validation.
 */
package com.cynotro.tapi.commons.push;

public class PushStockExitOrder {
	int CID;
	int OrderID;
	int PositionID;
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public int getOrderID() {
		return OrderID;
	}
	public void setOrderID(int orderID) {
		OrderID = orderID;
	}
	public int getPositionID() {
		return PositionID;
	}
	public void setPositionID(int positionID) {
		PositionID = positionID;
	}
}

/*
 * Mutable holder for a pushed order cancellation, carrying CID, order, mirror and position ids as
 * ints that stay 0 until their setters run.
 */
package com.cynotro.tapi.commons.push;

public class ETPushStockOrderCancelResponse {
	int CID;
	int OrderID;
	int MirrorID;
	int PositionID;
	public int getPositionID() {
		return PositionID;
	}

	public void setPositionID(int positionID) {
		PositionID = positionID;
	}

	public int getMirrorID() {
		return MirrorID;
	}

	public void setMirrorID(int mirrorID) {
		MirrorID = mirrorID;
	}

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
}

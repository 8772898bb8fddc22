/*
 * Pairs a CID with an ETStockOrder held by reference, so later changes to that order show through
 * getStockOrder.
 */
package com.cynotro.tapi.commons.push;

import com.cynotro.tapi.commons.stocks.ETStockOrder;

public class ETPushStockOrderResponse {
	int CID;
	ETStockOrder StockOrder;
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public ETStockOrder getStockOrder() {
		return StockOrder;
	}
	public void setStockOrder(ETStockOrder stockOrder) {
		StockOrder = stockOrder;
	}
}

/*
 * Holds an order-execution-failed push message: OrderID, CID, units, InstrumentID and a buy flag,
 * filled either by the five-argument constructor or by setters.
 */
package com.cynotro.tapi.commons.push;

public class ETPushOrderExecutionFailedDurableNotification {

	int OrderID;
	int CID;
	double Units;
	int InstrumentID;
	boolean IsBuy;
	
	public ETPushOrderExecutionFailedDurableNotification(){
		
	}
	
	/**
	 * Assigns each argument straight to its field without checks; the order is orderID, cID,
	 * units, instrumentID, isBuy, so swapping the two leading ints compiles silently.
	 */
	public ETPushOrderExecutionFailedDurableNotification(int orderID, int cID,
			double units, int instrumentID, boolean isBuy) {
		super();
		OrderID = orderID;
		CID = cID;
		Units = units;
		InstrumentID = instrumentID;
		IsBuy = isBuy;
	}

	public boolean isBuy() {
		return IsBuy;
	}

	public void setBuy(boolean isBuy) {
		IsBuy = isBuy;
	}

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
	public double getUnits() {
		return Units;
	}
	public void setUnits(double units) {
		Units = units;
	}
	public int getInstrumentID() {
		return InstrumentID;
	}
	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}
	
	
	
	
}

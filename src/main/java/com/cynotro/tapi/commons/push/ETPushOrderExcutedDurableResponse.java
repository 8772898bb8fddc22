/*
 * Holds an order-executed push message: CID, OrderID, the execution rate and InstrumentID, all
 * primitives that read as 0 until their setters run.
 */
package com.cynotro.tapi.commons.push;

public class ETPushOrderExcutedDurableResponse {

	int CID;
	int OrderID; 
	/**
	 * A double, so an unset rate of 0.0 looks the same as a real zero rate.
	 */
	double ExecutionRate;
	int InstrumentID;
	
	public ETPushOrderExcutedDurableResponse(){
		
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
	public double getExecutionRate() {
		return ExecutionRate;
	}
	public void setExecutionRate(double executionRate) {
		ExecutionRate = executionRate;
	}
	public int getInstrumentID() {
		return InstrumentID;
	}
	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}
	
	
}

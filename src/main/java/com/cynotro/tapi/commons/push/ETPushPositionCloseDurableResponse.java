/*
 * Mutable holder for a pushed position-close message: CID, instrument and position ids, end rate,
 * net profit, and durable and stop-loss flags, each read and written through plain accessors with
 * no checks.
 */
package com.cynotro.tapi.commons.push;

public class ETPushPositionCloseDurableResponse {
	int CID;
	public boolean isDurable() {
		return Durable;
	}

	public void setDurable(boolean durable) {
		Durable = durable;
	}

	public boolean isStopLoss() {
		return isStopLoss;
	}

	public void setStopLoss(boolean isStopLoss) {
		this.isStopLoss = isStopLoss;
	}

	/**
	 * Starts false, the same as the Java default every other field here gets, so a new instance
	 * reports no stop loss until setStopLoss is called.
	 */
	boolean isStopLoss=false;

	int PositionID;
	double EndRate;
	public int getCID() {
		return CID;
	}

	public void setCID(int cID) {
		CID = cID;
	}

	public int getPositionID() {
		return PositionID;
	}

	public void setPositionID(int positionID) {
		PositionID = positionID;
	}

	public double getEndRate() {
		return EndRate;
	}

	public void setEndRate(double endRate) {
		EndRate = endRate;
	}

	public int getInstrumentID() {
		return InstrumentID;
	}

	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}

	int InstrumentID;
	double NetProfit;
	boolean Durable;

	public double getNetProfit() {
		return NetProfit;
	}

	public void setNetProfit(double netProfit) {
		NetProfit = netProfit;
	}

}

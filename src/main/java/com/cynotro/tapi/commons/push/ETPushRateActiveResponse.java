/*
 * Mutable pair of an instrument id and an active flag; the flag reads false and the id 0 until
 * their setters run.
 */
package com.cynotro.tapi.commons.push;

public class ETPushRateActiveResponse {
	int InstrumentID;
	boolean IsInstrumentActive;
	public int getInstrumentID() {
		return InstrumentID;
	}
	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}
	public boolean isInstrumentActive() {
		return IsInstrumentActive;
	}
	public void setInstrumentActive(boolean isInstrumentActive) {
		IsInstrumentActive = isInstrumentActive;
	}
	
}

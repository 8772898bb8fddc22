/*
 * Holds a contract roll-over push for one position: its ID, CID, end rate and instrument ID,
 * settable either all at once or field by field.
 */
package com.cynotro.tapi.commons.push;

public class ETPushContractRollOver {

	
	int PositionID;
	int CID;
	double EndRate;
	int InstrumentID; 
	
	public ETPushContractRollOver(){
		
	}
	
	/**
	 * Copies the four values straight into the fields with no validation; cid comes second, before
	 * endRate.
	 */
	public ETPushContractRollOver(int positionID, int cid,
			double endRate, int instrumentID) {
		super();
		PositionID = positionID;
		CID = cid;
		EndRate = endRate;
		InstrumentID = instrumentID;
	}
	public int getPositionID() {
		return PositionID;
	}
	public void setPositionID(int positionID) {
		PositionID = positionID;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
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
	
	
}

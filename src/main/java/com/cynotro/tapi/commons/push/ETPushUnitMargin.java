/*
 * Carries a new unit margin for one instrument, both held as plain ints that default to 0 until
 * set.
 */
package com.cynotro.tapi.commons.push;

public class ETPushUnitMargin {
	int InstrumentID;
	int NewUnitMargin;
	public int getInstrumentID() {
		return InstrumentID;
	}
	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}
	public int getNewUnitMargin() {
		return NewUnitMargin;
	}
	public void setNewUnitMargin(int newUnitMargin) {
		NewUnitMargin = newUnitMargin;
	}

}

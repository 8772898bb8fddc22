/*
 * Holds a response's instrument list; the setter keeps the given reference, and the getter returns
 * null until it is set.
 */
package com.cynotro.tapi.commons;

import com.cynotro.tapi.commons.instruments.ETInstrument;

import java.util.List;

public class ETAllInstrumentsResponse{

	private  List<ETInstrument> Instruments;

	public List<ETInstrument> getInstruments() {
		return Instruments;
	}

	public void setInstruments(List<ETInstrument> instruments) {
		Instruments = instruments;
	}
	
}

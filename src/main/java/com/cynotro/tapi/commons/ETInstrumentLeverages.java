package com.cynotro.tapi.commons;

import java.util.List;

/** A collection of Instrument leverages. The collection includes the instrument ID, the available leverages and the default leverage. */
public class ETInstrumentLeverages {
	
	/**
	 * The ints stay 0 and Leverages stays null until set. Nothing checks that DefaultLeverage
	 * appears in Leverages.
	 */
	private int instrumentId;
	private List<Integer> Leverages;
	private int DefaultLeverage;
	
	public List<Integer> getLeverages() {
		return Leverages;
	}
	public void setLeverages(List<Integer> leverages) {
		Leverages = leverages;
	}
	public int getDefaultLeverage() {
		return DefaultLeverage;
	}
	public void setDefaultLeverage(int defaultLeverage) {
		DefaultLeverage = defaultLeverage;
	}
	public int getInstrumentId() {
		return instrumentId;
	}
	public void setInstrumentId(int instrumentId) {
		this.instrumentId = instrumentId;
	}
	
	
	

}

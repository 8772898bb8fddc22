/*
 * Holds a response's list of instrument metadata; the setter stores the given list reference, and
 * the getter returns null until it is set.
 */
package com.cynotro.tapi.commons;

import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;

import java.util.List;

public class ETAllInstrumentsMetaDataResponse {

	private  List<ETInstrumentMetaData> InstrumentDisplayDatas;

	public List<ETInstrumentMetaData> getInstrumentDisplayDatas() {
		return InstrumentDisplayDatas;
	}

	public void setInstrumentDisplayDatas(
			List<ETInstrumentMetaData> instrumentDisplayDatas) {
		InstrumentDisplayDatas = instrumentDisplayDatas;
	}
	
}

/*
 * Carries a response status plus a list of instrument metadata entries and serializes both through
 * a Parcel. The status is written first with writeParcelable and the list follows as a typed list.
 * readFromParcel reads them back in that same order, using ETInstrumentMetaData.CREATOR to rebuild
 * each element. The list-based constructor leaves ResponseStatus null, so callers set it
 * afterwards.
 */
package com.cynotro.tapi.commons.insreumnetMetaData;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class ETInstrumentsMetaDataResponse extends ETTapiObject implements Parcelable {
	
	private ETResponseStatus ResponseStatus;
	private List<ETInstrumentMetaData> InstrumentDisplayDatas;
	
	public ETInstrumentsMetaDataResponse(){
		
	}
	
	public ETInstrumentsMetaDataResponse(Parcel parcel){
		readFromParcel(parcel);
	}

	/**
	 * Builds a new list holding one copy of each source element, made through
	 * ETInstrumentMetaData's copy constructor, so adding to or removing from the source list later
	 * does not change this response; a null source leaves the list null.
	 */
	public ETInstrumentsMetaDataResponse(List<ETInstrumentMetaData> source){
		if(source != null){
			InstrumentDisplayDatas = new ArrayList<ETInstrumentMetaData>();
			for(int i=0;i<source.size();i++){
				InstrumentDisplayDatas.add(new ETInstrumentMetaData(source.get(i)));
			}
		}
	}
	
	public ETResponseStatus getResponseStatus() {
		return ResponseStatus;
	}

	public void setResponseStatus(ETResponseStatus responseStatus) {
		ResponseStatus = responseStatus;
	}

	public List<ETInstrumentMetaData> getInstrumentDisplayDatas() {
		return InstrumentDisplayDatas;
	}

	public void setInstrumentDisplayDatas(
			List<ETInstrumentMetaData> instrumentDisplayDatas) {
		InstrumentDisplayDatas = instrumentDisplayDatas;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeTypedList(InstrumentDisplayDatas);
	}
	   public static final Parcelable.Creator<ETInstrumentsMetaDataResponse> CREATOR = new Parcelable.Creator<ETInstrumentsMetaDataResponse>() {
	        public ETInstrumentsMetaDataResponse createFromParcel(Parcel in) {
	            return new ETInstrumentsMetaDataResponse(in);
	        }

	        public ETInstrumentsMetaDataResponse[] newArray(int size) {
	            return new ETInstrumentsMetaDataResponse[size];
	        }
	    };
	    private void readFromParcel(Parcel in) {

	    	// The class loader of ETResponseStatus lets the Parcel resolve the concrete class
	    	// named in the stream.
	    	ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
	    	// readTypedList fills an existing list, so it must not be null
	    	if (InstrumentDisplayDatas == null) {
	    		InstrumentDisplayDatas = new ArrayList<ETInstrumentMetaData>();
	    	}
	        in.readTypedList(InstrumentDisplayDatas, ETInstrumentMetaData.CREATOR);
	    	
	    }
}

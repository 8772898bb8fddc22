/*
 * Holds an exchange's numeric ID and description, with a copy constructor that accepts null. For
 * Android Parcel transport it writes the ID and then the description, and reads them back in that
 * order through CREATOR.
 */
package com.cynotro.tapi.commons.insreumnetMetaData;

import android.os.Parcel;
import android.os.Parcelable;

public class ETInstrumentMetaDataExchange implements Parcelable{
	/****** 
	{"ExchangeID":4,"ExchangeDescription":"NYSE"}
	********/
	
	private int ExchangeID;
	private String ExchangeDescription;
	
	public ETInstrumentMetaDataExchange() {
		
	}
	
	/**
	 * A null source leaves the ID at 0 and the description null instead of throwing.
	 */
	public ETInstrumentMetaDataExchange(ETInstrumentMetaDataExchange etMetaDataExchange) {
		if(etMetaDataExchange!=null){
			this.ExchangeID = etMetaDataExchange.getExchangeID();
			this.ExchangeDescription = etMetaDataExchange.getExchangeDescription();
		}
	}
	
	public ETInstrumentMetaDataExchange(Parcel in) {
		readFromParcel(in);
	}

	public int getExchangeID() {
		return ExchangeID;
	}

	public void setExchangeID(int exchangeID) {
		ExchangeID = exchangeID;
	}

	public String getExchangeDescription() {
		return ExchangeDescription;
	}

	public void setExchangeDescription(String exchangeDescription) {
		ExchangeDescription = exchangeDescription;
	}
	
	
	/********* PARCELABLE METHODS *********/
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// readFromParcel must keep this same order, int first and then string.
		out.writeInt(ExchangeID);
		out.writeString(ExchangeDescription);
	}

	private void readFromParcel(Parcel in) {
		this.ExchangeID = in.readInt();
		this.ExchangeDescription = in.readString();
	}

	/**
	 * Android finds this static field to rebuild instances from a Parcel.
	 */
	public static final Creator<ETInstrumentMetaDataExchange> CREATOR = new Creator<ETInstrumentMetaDataExchange>() {
		public ETInstrumentMetaDataExchange createFromParcel(Parcel in) {
			return new ETInstrumentMetaDataExchange(in);
		}

		public ETInstrumentMetaDataExchange[] newArray(int size) {
			return new ETInstrumentMetaDataExchange[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	
	
}

/*
 * Holds an instrument type's numeric ID and text description and carries it across Android
 * Parcels; writeToParcel and readFromParcel must handle the two fields in the same order, int then
 * string, and CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.cynotro.tapi.commons.insreumnetMetaData;

import android.os.Parcel;
import android.os.Parcelable;

public class ETInstrumentMetaDataType implements Parcelable{
	
	private int InstrumentTypeID;
	private String InstrumentTypeDescription;
	
	
	public ETInstrumentMetaDataType(){}

	/**
	 * Copies both fields from source; a null source does not throw but leaves the ID at 0 and the
	 * description null.
	 */
	public ETInstrumentMetaDataType(ETInstrumentMetaDataType source){
		if(source != null){
			this.InstrumentTypeID = source.getInstrumentTypeID();
			this.InstrumentTypeDescription = source.getInstrumentTypeDescription();
		}
	}
	public ETInstrumentMetaDataType(Parcel parcel){
		readFromParcel(parcel);
	}
	
	public int getInstrumentTypeID() {
		return InstrumentTypeID;
	}

	public void setInstrumentTypeID(int instrumentTypeID) {
		InstrumentTypeID = instrumentTypeID;
	}

	public String getInstrumentTypeDescription() {
		return InstrumentTypeDescription;
	}

	public void setInstrumentTypeDescription(String instrumentTypeDescription) {
		InstrumentTypeDescription = instrumentTypeDescription;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeInt(InstrumentTypeID);
		out.writeString(InstrumentTypeDescription);
	}
	public static final Parcelable.Creator<ETInstrumentMetaDataType> CREATOR = new Parcelable.Creator<ETInstrumentMetaDataType>() {
        public ETInstrumentMetaDataType createFromParcel(Parcel in) {
            return new ETInstrumentMetaDataType(in);
        }

        public ETInstrumentMetaDataType[] newArray(int size) {
            return new ETInstrumentMetaDataType[size];
        }
    };
    
    
	/**
	 * Reads in exactly the order writeToParcel wrote, so changing one side without the other
	 * shifts every later value.
	 */
	private void readFromParcel(Parcel in) {

		InstrumentTypeID = in.readInt();
		InstrumentTypeDescription = in.readString();

	}
}

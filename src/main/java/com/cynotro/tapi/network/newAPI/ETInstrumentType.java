/*
 * Holds one instrument type as an int id and a description and carries both across a Parcel.
 * writeToParcel writes the id and then the description, and the Parcel constructor reads them back
 * in that order. Only these two fields are written, so nothing from TreeItem is parceled here.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

public class ETInstrumentType extends TreeItem implements Parcelable {

    int InstrumentTypeId;
    String InstrumentTypeDescription;


    public ETInstrumentType(int iD, String description) {
        InstrumentTypeId = iD;
        InstrumentTypeDescription = description;
    }




    /**
     * ETInstrumentTypesResponseContainer reaches this constructor through CREATOR once for each
     * element of its typed array. The order must stay int then string to match writeToParcel.
     */
    protected ETInstrumentType(Parcel in) {
        InstrumentTypeId = in.readInt();
        InstrumentTypeDescription = in.readString();
    }

    public static final Creator<ETInstrumentType> CREATOR = new Creator<ETInstrumentType>() {
        @Override
        public ETInstrumentType createFromParcel(Parcel in) {
            return new ETInstrumentType(in);
        }

        @Override
        public ETInstrumentType[] newArray(int size) {
            return new ETInstrumentType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(InstrumentTypeId);
        dest.writeString(InstrumentTypeDescription);
    }

    public String getInstrumentTypeDescription() {
        return InstrumentTypeDescription;
    }

    public void setInstrumentTypeDescription(String instrumentTypeDescription) {
        InstrumentTypeDescription = instrumentTypeDescription;
    }

    public int getInstrumentTypeId() {
        return InstrumentTypeId;
    }

    public void setInstrumentTypeId(int instrumentTypeId) {
        InstrumentTypeId = instrumentTypeId;
    }
}

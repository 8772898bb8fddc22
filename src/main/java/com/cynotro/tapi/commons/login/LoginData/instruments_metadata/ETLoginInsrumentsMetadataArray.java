/*
 * Holds a list of ETInstrumentMetaData entries and parcels it as a single typed list. The Parcel
 * constructor delegates to readFromParcel, which mirrors writeToParcel, and CREATOR is the entry
 * point Android uses to reach that constructor.
 */
package com.cynotro.tapi.commons.login.LoginData.instruments_metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

import java.util.List;

public class ETLoginInsrumentsMetadataArray extends ETLoginApiResponse implements Parcelable {

    public ETLoginInsrumentsMetadataArray() {}

    public ETLoginInsrumentsMetadataArray(Parcel in) {
        super();
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ETLoginInsrumentsMetadataArray> CREATOR = new Parcelable.Creator<ETLoginInsrumentsMetadataArray>() {
        public ETLoginInsrumentsMetadataArray createFromParcel(Parcel in) {
            return new ETLoginInsrumentsMetadataArray(in);
        }

        public ETLoginInsrumentsMetadataArray[] newArray(int size) {
            return new ETLoginInsrumentsMetadataArray[size];
        }
    };

    List<ETInstrumentMetaData> InstrumentDisplayDatas;

    public List<ETInstrumentMetaData> getInstrumentDisplayDatas() {
        return InstrumentDisplayDatas;
    }

    public void setInstrumentDisplayDatas(List<ETInstrumentMetaData> instrumentDisplayDatas) {
        InstrumentDisplayDatas = instrumentDisplayDatas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeTypedList stores the element count and then each element's own writeToParcel
        // output. A null list is stored as a count of -1 and a null element as a marker, and
        // createTypedArrayList restores both as null.
        out.writeTypedList(this.InstrumentDisplayDatas);
    }
    // Parcel reading
    private void readFromParcel(Parcel in) {
        // Every element is rebuilt through ETInstrumentMetaData.CREATOR, so each one comes back as
        // exactly that type.
        this.InstrumentDisplayDatas = in.createTypedArrayList(ETInstrumentMetaData.CREATOR);
    }
}

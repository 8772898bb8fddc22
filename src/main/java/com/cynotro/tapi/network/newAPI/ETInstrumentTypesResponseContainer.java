/*
 * Adds an array of ETInstrumentType to the fields that ETLoginApiResponse parcels. writeToParcel
 * writes the superclass part first and the array after it, and the Parcel constructor reads them
 * in that same order, rebuilding each element with ETInstrumentType.CREATOR.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETInstrumentTypesResponseContainer extends ETLoginApiResponse implements Parcelable {

    ETInstrumentType[] InstrumentTypes;



    protected ETInstrumentTypesResponseContainer(Parcel in) {
        super(in);
        // If a null array was written, createTypedArray returns null, so InstrumentTypes can be
        // null after unparceling.
        InstrumentTypes = in.createTypedArray(ETInstrumentType.CREATOR);
    }

    public static final Creator<ETInstrumentTypesResponseContainer> CREATOR = new Creator<ETInstrumentTypesResponseContainer>() {
        @Override
        public ETInstrumentTypesResponseContainer createFromParcel(Parcel in) {
            return new ETInstrumentTypesResponseContainer(in);
        }

        @Override
        public ETInstrumentTypesResponseContainer[] newArray(int size) {
            return new ETInstrumentTypesResponseContainer[size];
        }
    };

    /**
     * Returns the field itself, not a copy, and the result may be null.
     */
    public ETInstrumentType[] getInstrumentTypes() {
        return InstrumentTypes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must come first because the constructor calls super(in) before reading
        // the array.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(InstrumentTypes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}

/*
 * Adds an array of ETExchangeInfo to the fields that ETLoginApiResponse parcels. The superclass
 * part is written and read first, and the array follows as a typed array rebuilt element by
 * element through ETExchangeInfo.CREATOR.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETExchangeInfoResponseContainer extends ETLoginApiResponse implements Parcelable {

    ETExchangeInfo[] ExchangeInfo;

    protected ETExchangeInfoResponseContainer(Parcel in) {
        // The superclass must consume its fields before the array is read, matching the order in
        // writeToParcel.
        super(in);
        // A null array written by writeTypedArray comes back as null here, not as an empty array.
        ExchangeInfo = in.createTypedArray(ETExchangeInfo.CREATOR);
    }

    public static final Creator<ETExchangeInfoResponseContainer> CREATOR = new Creator<ETExchangeInfoResponseContainer>() {
        @Override
        public ETExchangeInfoResponseContainer createFromParcel(Parcel in) {
            return new ETExchangeInfoResponseContainer(in);
        }

        @Override
        public ETExchangeInfoResponseContainer[] newArray(int size) {
            return new ETExchangeInfoResponseContainer[size];
        }
    };

    /**
     * Returns the stored array itself and may return null, so callers should check before
     * iterating.
     */
    public ETExchangeInfo[] getExchangeInfo() {
        return ExchangeInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(ExchangeInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Adds an array of ETStockIndustry to the fields that ETLoginApiResponse parcels. The superclass
 * part goes first in both directions, then the array as a typed array whose elements are rebuilt
 * through ETStockIndustry.CREATOR.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETStockIndustriesResponseContainer extends ETLoginApiResponse implements Parcelable {

    ETStockIndustry[] StockIndustries;

    protected ETStockIndustriesResponseContainer(Parcel in) {
        super(in);
        // A null array on the writing side is read back as null, not as an empty array.
        StockIndustries = in.createTypedArray(ETStockIndustry.CREATOR);
    }

    public static final Creator<ETStockIndustriesResponseContainer> CREATOR = new Creator<ETStockIndustriesResponseContainer>() {
        @Override
        public ETStockIndustriesResponseContainer createFromParcel(Parcel in) {
            return new ETStockIndustriesResponseContainer(in);
        }

        @Override
        public ETStockIndustriesResponseContainer[] newArray(int size) {
            return new ETStockIndustriesResponseContainer[size];
        }
    };

    /**
     * Returns the stored array without copying, and it may be null.
     */
    public ETStockIndustry[] getStockIndustries() {
        return StockIndustries;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the constructor: the superclass fields first, then the typed array.
        // Reordering these would misalign every field read afterwards.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(StockIndustries, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

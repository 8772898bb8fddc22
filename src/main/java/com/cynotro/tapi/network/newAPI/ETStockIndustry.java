/*
 * Holds one stock industry as an int id and a name, plus a parentIndex, and carries the id and
 * name across a Parcel. writeToParcel writes the id and then the name, and the Parcel constructor
 * reads them in that order. Unlike ETExchangeInfo, this class does not extend TreeItem.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

public class ETStockIndustry implements Parcelable {
    int IndustryID;
    String IndustryName;
    /**
     * Not written to the Parcel, so a copy made through CREATOR starts with 0 here.
     */
    int parentIndex;

    public ETStockIndustry(int id, String name) {
        IndustryID = id;
        IndustryName = name;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public String getIndustryName() {
        return IndustryName;
    }

    public void setIndustryName(String industryName) {
        IndustryName = industryName;
    }

    public int getIndustryID() {
        return IndustryID;
    }

    public void setIndustryID(int industryID) {
        IndustryID = industryID;
    }

    /**
     * The reads must follow writeToParcel exactly, int then string.
     * ETStockIndustriesResponseContainer calls this through CREATOR for each array element.
     */
    protected ETStockIndustry(Parcel in) {
        IndustryID = in.readInt();
        IndustryName = in.readString();
    }

    public static final Creator<ETStockIndustry> CREATOR = new Creator<ETStockIndustry>() {
        @Override
        public ETStockIndustry createFromParcel(Parcel in) {
            return new ETStockIndustry(in);
        }

        @Override
        public ETStockIndustry[] newArray(int size) {
            return new ETStockIndustry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(IndustryID);
        dest.writeString(IndustryName);
    }
}

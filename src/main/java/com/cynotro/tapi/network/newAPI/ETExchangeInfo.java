/*
 * Holds one exchange as an int id and a description, plus a parentIndex, and carries the id and
 * description across a Parcel. writeToParcel writes the int id and then the description string,
 * and the Parcel constructor reads them back in that same order. Only these two fields are
 * written, so parentIndex is not parceled and nothing from TreeItem is written here.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

public class ETExchangeInfo extends TreeItem implements Parcelable {

    int ExchangeID;
    String ExchangeDescription;
    /**
     * Not parceled, so an instance rebuilt through CREATOR has parentIndex 0 until setParentIndex
     * is called.
     */
    int parentIndex;

    public ETExchangeInfo(int exchangeID, String description) {
        ExchangeID = exchangeID;
        ExchangeDescription = description;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public String getExchangeDescription() {
        return ExchangeDescription;
    }

    public void setExchangeDescription(String exchangeDescription) {
        ExchangeDescription = exchangeDescription;
    }

    public int getExchangeID() {
        return ExchangeID;
    }

    public void setExchangeID(int exchangeID) {
        ExchangeID = exchangeID;
    }


    /**
     * The reads must mirror writeToParcel, int then string. Swapping them would misread the stream
     * rather than fail cleanly.
     */
    protected ETExchangeInfo(Parcel in) {
        ExchangeID = in.readInt();
        ExchangeDescription = in.readString();
    }

    public static final Creator<ETExchangeInfo> CREATOR = new Creator<ETExchangeInfo>() {
        @Override
        public ETExchangeInfo createFromParcel(Parcel in) {
            return new ETExchangeInfo(in);
        }

        @Override
        public ETExchangeInfo[] newArray(int size) {
            return new ETExchangeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ExchangeID);
        dest.writeString(ExchangeDescription);
    }
}

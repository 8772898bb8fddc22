/*
 * Carries a response status and a boolean IsMarketOpen flag, with accessors and Parcelable
 * support. writeToParcel writes the status as a nested Parcelable and then the flag as an int.
 * readFromParcel, reached through CREATOR and the Parcel constructor, reads them back in that same
 * order.
 */
package com.cynotro.tapi.commons.market_mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

public class ETMarketModeResponse extends ETTapiObject implements Parcelable {

    private ETResponseStatus ResponseStatus;

    /**
     * Stays false when the no-argument constructor is used and no setter has been called.
     */
    private boolean IsMarketOpen;

    /*---PARCELIZATIN----*/
    public ETMarketModeResponse() {

    }

    public ETMarketModeResponse(Parcel in) {
        readFromParcel(in);
    }

    public ETResponseStatus getResponseStatus() {
        return ResponseStatus;
    }

    public void setResponseStatus(ETResponseStatus responseStatus) {
        ResponseStatus = responseStatus;
    }

    public boolean isMarketOpen() {
        return IsMarketOpen;
    }

    public void setMarketOpen(boolean marketOpen) {
        IsMarketOpen = marketOpen;
    }


    public static final Parcelable.Creator<ETMarketModeResponse> CREATOR = new Parcelable.Creator<ETMarketModeResponse>() {
        public ETMarketModeResponse createFromParcel(Parcel in) {
            return new ETMarketModeResponse(in);
        }

        public ETMarketModeResponse[] newArray(int size) {
            return new ETMarketModeResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(ResponseStatus, 0);
        // The boolean is stored as the int 1 for true and 0 for false.
        out.writeInt(IsMarketOpen ? 1 : 0);
    }

    private void readFromParcel(Parcel in) {
        ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
        // Only the value 1 reads back as true; any other int, such as 0, gives false.
        IsMarketOpen = (in.readInt() == 1 ? true : false);
    }

}

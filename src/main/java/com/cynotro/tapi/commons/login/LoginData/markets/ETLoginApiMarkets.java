/*
 * Wraps an ETLoginMarket as the content of a login markets response and makes it Parcelable. The
 * market is written as one nested Parcelable with its class name, so ETLoginMarket's CREATOR
 * rebuilds it, and the wrapper adds nothing else to the Parcel.
 */
package com.cynotro.tapi.commons.login.LoginData.markets;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

/**
 * cynoTroObject
 * communication object to hold the login markets
 *
 */
public class ETLoginApiMarkets extends ETLoginApiResponse implements Parcelable {

    public static final Parcelable.Creator<ETLoginApiMarkets> CREATOR = new Parcelable.Creator<ETLoginApiMarkets>() {
        public ETLoginApiMarkets createFromParcel(Parcel in) {
            return new ETLoginApiMarkets(in);
        }

        public ETLoginApiMarkets[] newArray(int size) {
            return new ETLoginApiMarkets[size];
        }
    };

    ETLoginMarket Content;

    public ETLoginApiMarkets() {}

    /**
     * Base response state comes from the no-argument super() and is not read from the Parcel. This
     * mirrors writeToParcel, which writes only Content.
     */
    public ETLoginApiMarkets(Parcel in) {
        super();
        readFromParcel(in);
    }

    public ETLoginMarket getContent() {
        return Content;
    }

    public void setContent(ETLoginMarket Content) {
        this.Content = Content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
    // Parcel reading
    private void readFromParcel(Parcel in) {
        this.Content = (ETLoginMarket)in.readParcelable(ETLoginMarket.class.getClassLoader());
    }
}

/*
 * Wraps an ETWatchlistsResponseContainer as its Content and parcels it as one nested Parcelable.
 * writeToParcel writes only Content and the Parcel constructor reads only Content. Unlike the
 * other response containers, no ETLoginApiResponse fields are written or read here.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;
import com.cynotro.tapi.commons.login.LoginData.ETLoginInstrumentsIds;

public class ETWatchlistResponse extends ETLoginApiResponse implements Parcelable {

    ETWatchlistsResponseContainer Content;

    public ETWatchlistResponse() {
    }

    public ETWatchlistResponse(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<ETWatchlistResponse> CREATOR = new Creator<ETWatchlistResponse>() {
        @Override
        public ETWatchlistResponse createFromParcel(Parcel in) {
            return new ETWatchlistResponse(in);
        }

        @Override
        public ETWatchlistResponse[] newArray(int size) {
            return new ETWatchlistResponse[size];
        }
    };

    public ETWatchlistsResponseContainer getContent() {
        return Content;
    }

    public void setContent(ETWatchlistsResponseContainer content) {
        Content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable records the class name before the object, and a null Content is written
        // as null and read back as null.
        out.writeParcelable(Content, PARCELABLE_WRITE_RETURN_VALUE);
    }

    private void readFromParcel(Parcel in) {

        // The class loader given is the one that loaded ETLoginInstrumentsIds. It is used to look
        // up the class named in the parcel.
        Content = in.readParcelable(ETLoginInstrumentsIds.class.getClassLoader());

    }
}

/*
 * Carries the watchlists answer between Android components as a Parcelable; writeToParcel writes
 * the typed array and then Meta, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads them back in that same order.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's watchlists with the paging values and limits in Meta.
 */
public class ETWatchlistsResponseContainer implements Parcelable {

    ETWatchlist[] Watchlists;
    ETWatchlistMetadata Meta;

    /**
     * Reads in the order writeToParcel writes: the array, then Meta. Both may come back null.
     */
    protected ETWatchlistsResponseContainer(Parcel in) {
        // ETWatchlist.CREATOR rebuilds each element; a null array written by writeTypedArray comes
        // back null.
        Watchlists = in.createTypedArray(ETWatchlist.CREATOR);
        // The class loader of ETWatchlistMetadata lets readParcelable find that class and its
        // CREATOR.
        Meta = in.readParcelable(ETWatchlistMetadata.class.getClassLoader());
    }

    public static final Creator<ETWatchlistsResponseContainer> CREATOR = new Creator<ETWatchlistsResponseContainer>() {
        @Override
        public ETWatchlistsResponseContainer createFromParcel(Parcel in) {
            return new ETWatchlistsResponseContainer(in);
        }

        @Override
        public ETWatchlistsResponseContainer[] newArray(int size) {
            return new ETWatchlistsResponseContainer[size];
        }
    };

    public ETWatchlist[] getWatchlists() {
        return Watchlists;
    }

    public ETWatchlistMetadata getMeta() {
        return Meta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(Watchlists, flags);
        dest.writeParcelable(Meta, flags);
    }
}

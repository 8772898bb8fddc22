/*
 * Holds four int values for watchlist paging and limits and carries them across a Parcel. The only
 * declared constructor reads from a Parcel, and writeToParcel writes the same four ints in the
 * same order. The setters replace single values but do not check any range.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

public class ETWatchlistMetadata implements Parcelable {
    int PageNumber;
    int ItemsPerPage;
    int MaxItemsInWatchlistLimit;
    int MaxWatchlistsLimit;

    /**
     * All four fields are ints, so reading them in a different order than writeToParcel would not
     * fail. It would silently swap values, for example putting the page number into ItemsPerPage.
     */
    protected ETWatchlistMetadata(Parcel in) {
        PageNumber = in.readInt();
        ItemsPerPage = in.readInt();
        MaxItemsInWatchlistLimit = in.readInt();
        MaxWatchlistsLimit = in.readInt();
    }

    public int getItemsPerPage() {
        return ItemsPerPage;
    }

    public void setItemsPerPage(int itemsPerPage) {
        ItemsPerPage = itemsPerPage;
    }

    public int getMaxItemsInWatchlistLimit() {
        return MaxItemsInWatchlistLimit;
    }

    public void setMaxItemsInWatchlistLimit(int maxItemsInWatchlistLimit) {
        MaxItemsInWatchlistLimit = maxItemsInWatchlistLimit;
    }

    public int getMaxWatchlistsLimit() {
        return MaxWatchlistsLimit;
    }

    public void setMaxWatchlistsLimit(int maxWatchlistsLimit) {
        MaxWatchlistsLimit = maxWatchlistsLimit;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public static final Creator<ETWatchlistMetadata> CREATOR = new Creator<ETWatchlistMetadata>() {
        @Override
        public ETWatchlistMetadata createFromParcel(Parcel in) {
            return new ETWatchlistMetadata(in);
        }

        @Override
        public ETWatchlistMetadata[] newArray(int size) {
            return new ETWatchlistMetadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay page number, items per page, item limit, watchlist limit, matching
        // the Parcel constructor.
        dest.writeInt(PageNumber);
        dest.writeInt(ItemsPerPage);
        dest.writeInt(MaxItemsInWatchlistLimit);
        dest.writeInt(MaxWatchlistsLimit);
    }
}

/*
 * Holds one watchlist entry as an int id, a type string and an int rank, plus an isAdding flag
 * that ETWatchlist.isInstrumentAdding checks. writeToParcel writes the id, type and rank in that
 * order, and the Parcel constructor reads them back the same way. isAdding is not written, so a
 * rebuilt item has it false.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

public class ETWatchlistItem implements Parcelable {
    int ItemId;
    String ItemType;
    int ItemRank;
    /**
     * Has no accessor. ETWatchlist reads this field directly from within the package.
     */
    boolean isAdding = false;

    public ETWatchlistItem(int itemId, String itemType, int itemRank) {
        ItemId = itemId;
        ItemType = itemType;
        ItemRank = itemRank;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public int getItemRank() {
        return ItemRank;
    }

    public void setItemRank(int itemRank) {
        ItemRank = itemRank;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    /**
     * The reads must match the write order of int, string, int. Reading two ints in a row would
     * misread the type string.
     */
    protected ETWatchlistItem(Parcel in) {
        ItemId = in.readInt();
        ItemType = in.readString();
        ItemRank = in.readInt();
    }

    public static final Creator<ETWatchlistItem> CREATOR = new Creator<ETWatchlistItem>() {
        @Override
        public ETWatchlistItem createFromParcel(Parcel in) {
            return new ETWatchlistItem(in);
        }

        @Override
        public ETWatchlistItem[] newArray(int size) {
            return new ETWatchlistItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ItemId);
        dest.writeString(ItemType);
        dest.writeInt(ItemRank);
    }
}

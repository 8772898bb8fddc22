/*
 * Models one watchlist as scalar fields plus an array of ETWatchlistItem entries that can be
 * searched by item id and changed by addItem and deleteItem. Both mutators copy the current items
 * into a list, build a new array from it and swap that array in through setItems, so the field is
 * replaced rather than edited in place. getItems and setItems both turn null into an empty array,
 * and both constructors start Items empty.
 */
package com.cynotro.tapi.network.newAPI;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Watchlist with its items. Only the six scalar fields are parceled. Items and IsDefault are not,
 * so a restored copy has Items empty and IsDefault false.
 */
public class ETWatchlist implements Parcelable {

    String WatchlistId;
    String Gcid;
    String WatchlistType;
    /**
     * Changed only through its setter or by parceling. addItem and deleteItem leave it as it is,
     * so it can differ from Items.length.
     */
    int TotalItems;
    int WatchlistRank;
    String DynamicUrl;
    boolean IsDefault;
    ETWatchlistItem[] Items;

    public ETWatchlist() {
        WatchlistId = "";
        Gcid = "";
        WatchlistType = "";
        TotalItems = 0;
        WatchlistRank = 0;
        DynamicUrl = "";
        Items = new ETWatchlistItem[0];
    }

    /**
     * Linear scan that stops at the first item with a matching ItemId and returns false for an
     * empty array. Example: for ids [5, 9], indsId 9 returns true on the second step, while 4
     * returns false.
     */
    public boolean isInstrumentHere(int indsId) {
        boolean res = false;
        for (int i = 0; i < Items.length; i++) {
            if (indsId == Items[i].ItemId) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Same scan, but a match also needs the item's isAdding flag. Items created by addItem start
     * with isAdding false, so they do not match here until that field is changed.
     */
    public boolean isInstrumentAdding(int indsId) {
        boolean res = false;
        for (int i = 0; i < Items.length; i++) {
            if (indsId == Items[i].ItemId && Items[i].isAdding) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Three strings, two ints, then DynamicUrl, mirroring writeToParcel exactly. Items starts empty
     * and IsDefault false here.
     */
    protected ETWatchlist(Parcel in) {
        WatchlistId = in.readString();
        Gcid = in.readString();
        WatchlistType = in.readString();
        TotalItems = in.readInt();
        WatchlistRank = in.readInt();
        DynamicUrl = in.readString();
        Items = new ETWatchlistItem[0];
    }

    public static final Creator<ETWatchlist> CREATOR = new Creator<ETWatchlist>() {
        @Override
        public ETWatchlist createFromParcel(Parcel in) {
            return new ETWatchlist(in);
        }

        @Override
        public ETWatchlist[] newArray(int size) {
            return new ETWatchlist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(WatchlistId);
        dest.writeString(Gcid);
        dest.writeString(WatchlistType);
        dest.writeInt(TotalItems);
        dest.writeInt(WatchlistRank);
        dest.writeString(DynamicUrl);
    }

    public String getDynamicUrl() {
        return DynamicUrl;
    }

    public void setDynamicUrl(String dynamicUrl) {
        DynamicUrl = dynamicUrl;
    }

    public String getGcid() {
        return Gcid;
    }

    public void setGcid(String gcid) {
        Gcid = gcid;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    /**
     * A null field yields a fresh empty array that is not stored back, so callers never get null
     * from here.
     */
    public ETWatchlistItem[] getItems() {

        if (Items == null) {
            return new ETWatchlistItem[0];

        }
        return Items;
    }

    /**
     * A non-null array is kept as given, not copied, so later writes by the caller to that array
     * show in this watchlist.
     */
    public void setItems(ETWatchlistItem[] items) {
        if (items == null) {
            Items = new ETWatchlistItem[0];
        } else {
            Items = items;
        }
    }

    /**
     * Appends one item at the end without checking for duplicates. Example: ids [3, 5] plus 7 give
     * the new array [3, 5, 7], and a second call with 7 gives [3, 5, 7, 7].
     */
    public void addItem(int id, String type, int itemRank) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before an
        // element can be added.
        ArrayList<ETWatchlistItem> cItems = new ArrayList<>(Arrays.asList(getItems()));
        if (cItems != null) {
            ETWatchlistItem newItem = new ETWatchlistItem(id, type, itemRank);
            if (newItem != null) {
                cItems.add(newItem);

                ETWatchlistItem[] sItems = new ETWatchlistItem[cItems.size()];
                for (int i = 0; i < cItems.size(); i++) {
                    sItems[i] = cItems.get(i);
                }
                if (sItems != null) {
                    synchronized (Items) {
                        setItems(sItems);
                    }
                }

            }
        }
    }


    /**
     * Removes every item whose id matches and skips null entries. Example: ids [4, 8, 4] with id 4
     * give [8]. An id that is not present leaves Items unchanged.
     */
    public void deleteItem(int id) {
        ArrayList<ETWatchlistItem> cItems = new ArrayList<>(Arrays.asList(getItems()));

        if (cItems != null) {
            // getItems() is evaluated once when the loop starts. The loop therefore walks the
            // array from before any removal, even though setItems replaces the field inside it.
            for (ETWatchlistItem i : getItems()) {
                if (i != null && i.getItemId() == id) {
                    // Removes by object reference, so only this entry is dropped, even when
                    // another entry has the same id.
                    cItems.remove(i);
                    ETWatchlistItem[] sItems = new ETWatchlistItem[cItems.size()];
                    for (int ii = 0; ii < cItems.size(); ii++) {
                        sItems[ii] = cItems.get(ii);
                    }
                    if (sItems != null) {
                        synchronized (Items) {
                            setItems(sItems);
                        }
                    }
                }

            }

        }


    }

    public int getTotalItems() {
        return TotalItems;
    }

    public void setTotalItems(int totalItems) {
        TotalItems = totalItems;
    }

    public String getWatchlistId() {
        return WatchlistId;
    }

    public void setWatchlistId(String watchlistId) {
        WatchlistId = watchlistId;
    }

    public int getWatchlistRank() {
        return WatchlistRank;
    }

    public void setWatchlistRank(int watchlistRank) {
        WatchlistRank = watchlistRank;
    }

    public String getWatchlistType() {
        return WatchlistType;
    }

    public void setWatchlistType(String watchlistType) {
        WatchlistType = watchlistType;
    }
}

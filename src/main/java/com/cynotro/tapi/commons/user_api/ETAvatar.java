/*
 * Carries one avatar url between Android components as a Parcelable; the parcel holds only the url
 * string, written by writeToParcel and read back through CREATOR and the Parcel constructor.
 */
package com.cynotro.tapi.commons.user_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

/**
 * One avatar image of a user, given by its url.
 */
public class ETAvatar extends ETTapiObject implements Parcelable {

    public ETAvatar() {
    }

    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Parcelable interface
     */
    // Constructor from a parcelable
    public ETAvatar(Parcel in) {
        // Reads back exactly what writeToParcel writes, here the single url string.
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
    }

    private void readFromParcel(Parcel in) {
        url = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild avatars from a parcel.
     */
    public static final Parcelable.Creator<ETAvatar> CREATOR = new Parcelable.Creator<ETAvatar>() {
        public ETAvatar createFromParcel(Parcel in) {
            return new ETAvatar(in);
        }

        public ETAvatar[] newArray(int size) {
            return new ETAvatar[size];
        }
    };
}

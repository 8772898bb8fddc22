/*
 * Wraps a list of user profiles so the whole list travels as one Parcelable. writeToParcel writes
 * it as a typed list, and readFromParcel rebuilds each entry through ETUSerDetails.CREATOR, so
 * each element's format is the one that class defines.
 */
package com.cynotro.tapi.commons.user_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

import java.util.List;

public class ETUsers extends ETTapiObject implements Parcelable {

    public ETUsers() {
    }

    private List<ETUSerDetails> users;

    public List<ETUSerDetails> getUsers() {
        return users;
    }

    public void setUsers(List<ETUSerDetails> users) {
        this.users = users;
    }

    /**
     * Parcelable interface
     */
    // Constructor from a parcelable
    public ETUsers(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(users);
    }

    private void readFromParcel(Parcel in) {
        // A list written as null comes back as null, not as an empty list.
        users = in.createTypedArrayList(ETUSerDetails.CREATOR);
    }

    public static final Parcelable.Creator<ETUsers> CREATOR = new Parcelable.Creator<ETUsers>() {
        public ETUsers createFromParcel(Parcel in) {
            return new ETUsers(in);
        }

        public ETUsers[] newArray(int size) {
            return new ETUsers[size];
        }
    };
}

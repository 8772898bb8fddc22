/*
 * Holds a list of ETUSerDetails and parcels it as a typed list, with the element type supplied by
 * ETUSerDetails.CREATOR on the read side. The Parcel constructor, used by CREATOR, rebuilds the
 * list through readFromParcel.
 */
package com.cynotro.tapi.commons.login.LoginData.mirror_user_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;

import java.util.List;

public class ETLoginMirrorUserData extends ETLoginApiResponse implements Parcelable {

    List<ETUSerDetails> users;

    /*---PARCELIZATIN----*/
    public ETLoginMirrorUserData() {
    }

    public ETLoginMirrorUserData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it also change this
     * object.
     */
    public List<ETUSerDetails> getUsers() {
        return users;
    }

    public void setUsers(List<ETUSerDetails> users) {
        this.users = users;
    }

    public static final Parcelable.Creator<ETLoginMirrorUserData> CREATOR = new Parcelable.Creator<ETLoginMirrorUserData>() {
        public ETLoginMirrorUserData createFromParcel(Parcel in) {
            return new ETLoginMirrorUserData(in);
        }

        public ETLoginMirrorUserData[] newArray(int size) {
            return new ETLoginMirrorUserData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeTypedList writes the size first, and writes -1 for a null list, so both a null list
        // and an empty list come back as they were.
        out.writeTypedList(users);
    }

    private void readFromParcel(Parcel in) {
        // Must read exactly what writeToParcel wrote; createTypedArrayList returns null when it
        // reads the -1 size marker.
        users = in.createTypedArrayList(ETUSerDetails.CREATOR);
    }

}

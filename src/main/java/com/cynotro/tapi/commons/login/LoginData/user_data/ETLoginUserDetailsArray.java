/*
 * Keeps a private list of ETUSerDetails with a getter and setter, and parcels it as a typed list,
 * element by element through ETUSerDetails. CREATOR calls the Parcel constructor, which fills the
 * list in readFromParcel.
 */
package com.cynotro.tapi.commons.login.LoginData.user_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;

import java.util.List;

public class ETLoginUserDetailsArray extends ETLoginApiResponse implements Parcelable {

    private List<ETUSerDetails> users;

    /*---PARCELIZATIN----*/
    public ETLoginUserDetailsArray() {

    }

    public ETLoginUserDetailsArray(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Hands out the stored list directly, so edits made through it change this object.
     */
    public List<ETUSerDetails> getUsers() {
        return users;
    }

    public void setUsers(List<ETUSerDetails> users) {
        this.users = users;
    }

    public static final Parcelable.Creator<ETLoginUserDetailsArray> CREATOR = new Parcelable.Creator<ETLoginUserDetailsArray>() {
        public ETLoginUserDetailsArray createFromParcel(Parcel in) {
            return new ETLoginUserDetailsArray(in);
        }

        public ETLoginUserDetailsArray[] newArray(int size) {
            return new ETLoginUserDetailsArray[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Elements are written without per-item class names, so every item must be read back with
        // ETUSerDetails.CREATOR; a null list is written as size -1.
        out.writeTypedList(users);
    }

    private void readFromParcel(Parcel in) {
        // Yields null for a list that was written as null, and a new ArrayList otherwise.
        users = in.createTypedArrayList(ETUSerDetails.CREATOR);
    }

}

/*
 * Envelope whose Content is an ETLoginUserDetailsArray, with a getter, a setter and Parcelable
 * support. Rebuilding runs CREATOR, then the Parcel constructor, then readFromParcel, which
 * matches writeToParcel value for value; only Content is carried.
 */
package com.cynotro.tapi.commons.login.LoginData.user_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETLoginApiCurrentUserData extends ETLoginApiResponse implements Parcelable {

    ETLoginUserDetailsArray Content;

    /*---PARCELIZATIN----*/
    public ETLoginApiCurrentUserData() {

    }

    public ETLoginApiCurrentUserData(Parcel in) {
        readFromParcel(in);
    }

    public ETLoginUserDetailsArray getContent() {
        return Content;
    }

    public void setContent(ETLoginUserDetailsArray content) {
        Content = content;
    }

    public static final Parcelable.Creator<ETLoginApiCurrentUserData> CREATOR = new Parcelable.Creator<ETLoginApiCurrentUserData>() {
        public ETLoginApiCurrentUserData createFromParcel(Parcel in) {
            return new ETLoginApiCurrentUserData(in);
        }

        public ETLoginApiCurrentUserData[] newArray(int size) {
            return new ETLoginApiCurrentUserData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null Content is written as a null class name and comes back as null when read.
        out.writeParcelable(Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    private void readFromParcel(Parcel in) {
        // Reads the nested object with ETLoginUserDetailsArray's class loader; any change to the
        // matching write call must be made here as well.
        Content = in.readParcelable(ETLoginUserDetailsArray.class.getClassLoader());
    }

}

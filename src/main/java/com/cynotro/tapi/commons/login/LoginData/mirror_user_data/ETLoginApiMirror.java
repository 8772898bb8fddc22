/*
 * Wraps one ETLoginMirrorUserData in the Content field so it can be passed between Android
 * components as a Parcelable. CREATOR builds instances through the Parcel constructor, which calls
 * readFromParcel. writeToParcel and readFromParcel must stay symmetric, and both handle only
 * Content.
 */
package com.cynotro.tapi.commons.login.LoginData.mirror_user_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETLoginApiMirror extends ETLoginApiResponse implements Parcelable {

    ETLoginMirrorUserData Content;

    /*---PARCELIZATIN----*/
    public ETLoginApiMirror() {

    }

    public ETLoginApiMirror(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<ETLoginApiMirror> CREATOR = new Parcelable.Creator<ETLoginApiMirror>() {
        public ETLoginApiMirror createFromParcel(Parcel in) {
            return new ETLoginApiMirror(in);
        }

        public ETLoginApiMirror[] newArray(int size) {
            return new ETLoginApiMirror[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Content is written together with its class name, so a null Content is written as null
        // and comes back as null.
        out.writeParcelable(Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    private void readFromParcel(Parcel in) {
        Content = in.readParcelable(ETLoginMirrorUserData.class.getClassLoader());
    }

}

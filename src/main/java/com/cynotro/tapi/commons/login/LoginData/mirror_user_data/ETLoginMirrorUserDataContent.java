/*
 * Envelope with a single Content field holding an ETLoginMirrorUserData, which can be read and
 * replaced through getContent and setContent and is parcelled as a nested Parcelable. CREATOR goes
 * through the Parcel constructor into readFromParcel, which must read back the one value that
 * writeToParcel wrote.
 */
package com.cynotro.tapi.commons.login.LoginData.mirror_user_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETLoginMirrorUserDataContent extends ETLoginApiResponse implements Parcelable {

    ETLoginMirrorUserData Content;

    /*---PARCELIZATIN----*/
    public ETLoginMirrorUserDataContent() {

    }

    public ETLoginMirrorUserDataContent(Parcel in) {
        readFromParcel(in);
    }

    public ETLoginMirrorUserData getContent() {
        return Content;
    }

    public void setContent(ETLoginMirrorUserData content) {
        Content = content;
    }

    public static final Parcelable.Creator<ETLoginMirrorUserDataContent> CREATOR = new Parcelable.Creator<ETLoginMirrorUserDataContent>() {
        public ETLoginMirrorUserDataContent createFromParcel(Parcel in) {
            return new ETLoginMirrorUserDataContent(in);
        }

        public ETLoginMirrorUserDataContent[] newArray(int size) {
            return new ETLoginMirrorUserDataContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable stores the class name before the object, so a null Content survives as
        // null; the flag is passed on to ETLoginMirrorUserData.writeToParcel.
        out.writeParcelable(Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    private void readFromParcel(Parcel in) {
        // The class loader of ETLoginMirrorUserData resolves the stored class name when Content is
        // recreated.
        Content = in.readParcelable(ETLoginMirrorUserData.class.getClassLoader());
    }

}

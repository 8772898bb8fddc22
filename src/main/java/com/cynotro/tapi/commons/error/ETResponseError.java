/*
 * Carries one server-reported error as three strings, code, field name and message, and moves them
 * through a Parcel. The class has no setters or getters, and within it only readFromParcel assigns
 * the fields.
 */
package com.cynotro.tapi.commons.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

public class ETResponseError extends ETTapiObject implements Parcelable {

    private String ErrorCode;
    private String FieldName;
    private String Message;

    public ETResponseError(){}

    public ETResponseError(Parcel in){
        readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Strings are written and read in the same order: code, then field, then message.
     * ETResponseStatus writes a list of these.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ErrorCode);
        out.writeString(FieldName);
        out.writeString(Message);
    }

    public static final Parcelable.Creator<ETResponseError> CREATOR
            = new Parcelable.Creator<ETResponseError>() {
        public ETResponseError createFromParcel(Parcel in) {
            return new ETResponseError(in);
        }
        public ETResponseError[] newArray(int size) {
            return new ETResponseError[size];
        }
    };

    private void readFromParcel(Parcel in) {
        ErrorCode = in.readString();
        FieldName = in.readString();
        Message = in.readString();
    }

}

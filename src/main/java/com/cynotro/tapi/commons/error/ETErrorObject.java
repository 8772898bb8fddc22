/*
 * Describes one client-side error as an error enum plus whichever detail was at hand: a text
 * message and field name, a Volley network error, or an ETStsError. Each constructor fills only
 * the fields its arguments cover and leaves the rest null. GetErrorString turns the object into a
 * display string and prefers Volley details over the stored message. Only the enum, field name and
 * message travel through the Parcel.
 */
package com.cynotro.tapi.commons.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.managers.ETError;

public class ETErrorObject extends ETTapiObject implements Parcelable {

    private ETError.ErrorEnum ErrorCode;
    private VolleyError volleyError;
    private String FieldName;
    private String Message;
    private ETStsError mStsError;

    /**
     * The copy shares the VolleyError and ETStsError instances with the source rather than
     * duplicating them. A null source leaves all fields null.
     */
    public ETErrorObject(ETErrorObject orgETErrorObject) {
        if (orgETErrorObject!=null) {
            this.ErrorCode = orgETErrorObject.getErrorCode();
            this.volleyError = orgETErrorObject.getVolleyError();
            this.FieldName = orgETErrorObject.getFieldName();
            this.Message = orgETErrorObject.getMessage();
            this.mStsError = orgETErrorObject.getmStsError();
        }
    }


    public ETErrorObject(ETError.ErrorEnum mErrorCode, String mMessage) {
        this.ErrorCode = mErrorCode;
        this.Message = mMessage;
    }

    public ETErrorObject(ETError.ErrorEnum mErrorCode, VolleyError mVolleyError) {
        this.ErrorCode = mErrorCode;
        this.volleyError = mVolleyError;
    }

    /**
     * The second string is stored as FieldName.
     */
    public ETErrorObject(ETError.ErrorEnum mErrorCode, String mErrorCodeStr, String mMessage) {
        this.ErrorCode = mErrorCode;
        this.FieldName = mErrorCodeStr;
        this.Message = mMessage;
    }

    public ETErrorObject(ETError.ErrorEnum mErrorCode, ETStsError mETStsError) {
        this.ErrorCode = mErrorCode;
        this.mStsError = mETStsError;
    }

    public ETErrorObject(ETError.ErrorEnum mErrorCode) {
        this.ErrorCode = mErrorCode;
    }

    public ETErrorObject(){}

    public ETErrorObject(Parcel in){
        readFromParcel(in);
    }

    public ETStsError getmStsError() {
        return mStsError;
    }

    public void setmStsError(ETStsError mStsError) {
        this.mStsError = mStsError;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public ETError.ErrorEnum getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(ETError.ErrorEnum mErrorCode) {
        this.ErrorCode = mErrorCode;
    }

    public String getFieldName() {
        return FieldName;
    }

    public void setFieldName(String mFieldName) {
        this.FieldName = mFieldName;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String mMessage) {
        this.Message = mMessage;
    }

    /**
     * Starts from Message, or "no msg" when Message is null. If a Volley error exists, its own
     * message replaces that, or its toString when that message is null, and a present network
     * response appends the status code. For example, a Volley error with message "timeout" and
     * status 503 yields "timeout,StatusCode=503".
     */
    public String GetErrorString(){
        String retStr = this.getMessage()!=null ? this.getMessage() : "no msg";
        if (retStr==null) retStr = "no msg";
        if (this.getVolleyError()!=null && this.getVolleyError().getMessage()!=null) {
            retStr = this.getVolleyError().getMessage();
            if (this.getVolleyError().networkResponse!=null)
                retStr += ",StatusCode="+this.getVolleyError().networkResponse.statusCode;
        }
        else if (this.getVolleyError()!=null && this.getVolleyError().toString()!=null) {
            retStr = this.getVolleyError().toString();
            if (this.getVolleyError().networkResponse!=null)
                retStr += ",StatusCode="+this.getVolleyError().networkResponse.statusCode;
        }
        return retStr;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The VolleyError and the ETStsError are not written, so an object rebuilt from the Parcel has
     * both null and GetErrorString falls back to Message. The enum goes out as a Serializable and
     * is cast back on read.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(ErrorCode);
        out.writeString(FieldName);
        out.writeString(Message);
    }

    public static final Parcelable.Creator<ETErrorObject> CREATOR
            = new Parcelable.Creator<ETErrorObject>() {
        public ETErrorObject createFromParcel(Parcel in) {
            return new ETErrorObject(in);
        }
        public ETErrorObject[] newArray(int size) {
            return new ETErrorObject[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel wrote.
     */
    private void readFromParcel(Parcel in) {
        ErrorCode = (ETError.ErrorEnum)in.readSerializable();
        FieldName = in.readString();
        Message = in.readString();
    }

}

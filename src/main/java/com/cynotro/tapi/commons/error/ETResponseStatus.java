/*
 * Holds a response outcome: an error code, a stack trace, a message, a list of ETResponseError
 * details and a separate error enum. The four-argument constructor sets everything except the
 * enum, which is set through setmErrorType or read from a Parcel. It is parcelled as the status
 * part of ETEntryOrdersResponse.
 */
package com.cynotro.tapi.commons.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.managers.ETError;

import java.util.List;

public class ETResponseStatus extends ETTapiObject implements Parcelable {

    /**
     * Package-private, unlike the other fields, so classes in this package can reach it directly.
     */
    ETError.ErrorEnum mErrorType;

    private String ErrorCode;
    private String StackTrace;
    private String Message;
    private List<ETResponseError> Errors;

    public ETResponseStatus(){}

    /**
     * The list is stored as given, so later changes the caller makes to that list show here.
     */
    public ETResponseStatus(String mErrorCode, String mStackTrace, String mMessage, List<ETResponseError> mErrors){
        this.ErrorCode = mErrorCode;
        this.StackTrace = mStackTrace;
        this.Message = mMessage;
        this.Errors = mErrors;
    }

    public ETResponseStatus(Parcel in){
        readFromParcel(in);
    }

    public ETError.ErrorEnum getmErrorType() {
        return mErrorType;
    }

    public void setmErrorType(ETError.ErrorEnum mErrorType) {
        this.mErrorType = mErrorType;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(String mErrorCode) {
        ErrorCode = mErrorCode;
    }

    public String getStackTrace() {
        return StackTrace;
    }

    public void setStackTrace(String mStackTrace) {
        StackTrace = mStackTrace;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String mMessage) {
        Message = mMessage;
    }

    public List<ETResponseError> getErrors() {
        return Errors;
    }

    public void setErrors(List<ETResponseError> mErrors) {
        Errors = mErrors;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The enum is written last, after the typed list of errors. readFromParcel follows the same
     * order, so adding a field means placing it at the same point in both methods.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(ErrorCode);
        out.writeString(StackTrace);
        out.writeString(Message);
        out.writeTypedList(Errors);
        out.writeSerializable(mErrorType);
    }

    public static final Parcelable.Creator<ETResponseStatus> CREATOR
            = new Parcelable.Creator<ETResponseStatus>() {
        public ETResponseStatus createFromParcel(Parcel in) {
            return new ETResponseStatus(in);
        }
        public ETResponseStatus[] newArray(int size) {
            return new ETResponseStatus[size];
        }
    };

    private void readFromParcel(Parcel in) {
        ErrorCode = in.readString();
        StackTrace = in.readString();
        Message = in.readString();
        // Each error is rebuilt through ETResponseError.CREATOR, matching the writeTypedList call
        // above.
        Errors = in.createTypedArrayList(ETResponseError.CREATOR);
        mErrorType = (ETError.ErrorEnum)in.readSerializable();
    }

}

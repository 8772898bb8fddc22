/*
 * Pairs a response status with one ETMirror, held in the field named Mirrors, with accessors and
 * Parcelable support. The status is written first and the mirror second, each as a nested
 * Parcelable with its class name. readFromParcel, reached through CREATOR and the Parcel
 * constructor, reads them back in that order with each class's loader.
 */
package com.cynotro.tapi.commons.mirrors;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

public class ETMirrorResponse extends ETTapiObject implements Parcelable {

    private ETResponseStatus ResponseStatus;
    /**
     * Holds a single ETMirror, not a list; null is allowed and survives parcelling as null.
     */
    private ETMirror Mirrors;

    /*---PARCELIZATIN----*/
    public ETMirrorResponse() {

    }

    public ETMirrorResponse(Parcel in) {
        readFromParcel(in);
    }

    public ETResponseStatus getResponseStatus() {
        return ResponseStatus;
    }

    public void setResponseStatus(ETResponseStatus responseStatus) {
        ResponseStatus = responseStatus;
    }

    public ETMirror getMirrors() {
        return Mirrors;
    }

    public void setMirrors(ETMirror mirrors) {
        Mirrors = mirrors;
    }


    public static final Parcelable.Creator<ETMirrorResponse> CREATOR = new Parcelable.Creator<ETMirrorResponse>() {
        public ETMirrorResponse createFromParcel(Parcel in) {
            return new ETMirrorResponse(in);
        }

        public ETMirrorResponse[] newArray(int size) {
            return new ETMirrorResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(ResponseStatus, 0);
        out.writeParcelable(Mirrors, 0);
    }

    private void readFromParcel(Parcel in) {
        ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
        // Reading an ETMirror runs its CREATOR, which also rebuilds its positions and order lists.
        Mirrors = in.readParcelable(ETMirror.class.getClassLoader());

    }

}

/*
 * Wraps a status and a list of entry orders returned together, and carries both across a Parcel.
 * writeToParcel and readFromParcel handle the status first and the list second, so the two methods
 * must keep that order.
 */
package com.cynotro.tapi.commons.entry_order;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.List;

public class ETEntryOrdersResponse extends ETTapiObject implements Parcelable {

    private ETResponseStatus ResponseStatus;
    private List<ETEntryOrder> EntryOrders;

    public ETEntryOrdersResponse(){}

    public ETEntryOrdersResponse(Parcel in){
        readFromParcel(in);
    }

    public ETResponseStatus getResponseStatus() {
        return ResponseStatus;
    }

    public void setResponseStatus(ETResponseStatus mResponseStatus) {
        this.ResponseStatus = mResponseStatus;
    }

    public List<ETEntryOrder> getEntryOrders() {
        return EntryOrders;
    }

    public void setEntryOrders(List<ETEntryOrder> data) {
        this.EntryOrders = data;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable records the class name along with the data, which is why reading back
        // needs the ETResponseStatus class loader.
        out.writeParcelable(ResponseStatus, 0);
        // Each element is written by ETEntryOrder.writeToParcel and rebuilt through
        // ETEntryOrder.CREATOR, so a change to that class's field order changes this format too.
        out.writeTypedList(EntryOrders);
    }

    public static final Parcelable.Creator<ETEntryOrdersResponse> CREATOR
            = new Parcelable.Creator<ETEntryOrdersResponse>() {
        public ETEntryOrdersResponse createFromParcel(Parcel in) {
            return new ETEntryOrdersResponse(in);
        }
        public ETEntryOrdersResponse[] newArray(int size) {
            return new ETEntryOrdersResponse[size];
        }
    };

    private void readFromParcel(Parcel in) {
        ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
        EntryOrders = in.createTypedArrayList(ETEntryOrder.CREATOR);
    }

}

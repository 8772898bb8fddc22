/*
 * Pairs a response status with a list of ETHistoryOrder records and passes both through an Android
 * Parcel. writeToParcel writes the status as a nested Parcelable and then the orders as a typed
 * list; readFromParcel reads them back in that order, using ETHistoryOrder.CREATOR for each
 * element.
 */
package com.cynotro.tapi.commons.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class ETHistoryOrdersResponse extends ETTapiObject implements Parcelable{

	private ETResponseStatus ResponseStatus;
	private List<ETHistoryOrder> Orders;
	
	public ETHistoryOrdersResponse() {
		
	}
	
	/**
	 * The list must exist before readTypedList, which adds to the given list instead of creating
	 * one; the no-argument constructor leaves it null until setOrders.
	 */
	public ETHistoryOrdersResponse(Parcel in) {
		Orders = new ArrayList<ETHistoryOrder>();
		readFromParcel(in);
	}
	
	public ETResponseStatus getResponseStatus() {
		return this.ResponseStatus;
	}
	
	public void setResponseStatus(ETResponseStatus status) {
		this.ResponseStatus = status;
	}
	
	public List<ETHistoryOrder> getOrders() {
		return this.Orders;
	}
	
	public void setOrders(List<ETHistoryOrder> orders) {
		this.Orders = orders;
	}
	
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(ResponseStatus, 0);
        out.writeTypedList(Orders);
    }

    private void readFromParcel(Parcel in) {
        // Passing the ETResponseStatus class loader lets Android find that class when it
        // unmarshals the nested object.
        this.ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
        in.readTypedList(this.Orders, ETHistoryOrder.CREATOR);
    }

    public static final Creator<ETHistoryOrdersResponse> CREATOR = new Creator<ETHistoryOrdersResponse>() {
        public ETHistoryOrdersResponse createFromParcel(Parcel in) {
            return new ETHistoryOrdersResponse(in);
        }

        public ETHistoryOrdersResponse[] newArray(int size) {
            return new ETHistoryOrdersResponse[size];
        }
    };
}

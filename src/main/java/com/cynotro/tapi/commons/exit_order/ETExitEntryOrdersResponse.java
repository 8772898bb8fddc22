/*
 * Bundles a response status with a list of exit entry orders so the pair can cross a Parcel
 * boundary. writeToParcel stores the status as a nested Parcelable and then the orders as a typed
 * list. readFromParcel reads them back in that order, building each element with
 * ETExitEntryOrder.CREATOR.
 */
package com.cynotro.tapi.commons.exit_order;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class ETExitEntryOrdersResponse extends ETTapiObject implements Parcelable
{
	private ETResponseStatus ResponseStatus;
	private List<ETExitEntryOrder> ExitEntryOrders;

	public ETExitEntryOrdersResponse ()
	{
		
	}
	
	public ETExitEntryOrdersResponse (Parcel in)
	{
		readFromParcel(in);
	}
	
	public ETResponseStatus getResponseStatus()
	{
		return ResponseStatus;
	}

	public void setResponseStatus(ETResponseStatus responseStatus)
	{
		ResponseStatus = responseStatus;
	}

	public List<ETExitEntryOrder> getExitEntryOrders()
	{
		return ExitEntryOrders;
	}

	public void setExitEntryOrders(List<ETExitEntryOrder> exitEntryOrders)
	{
		ExitEntryOrders = exitEntryOrders;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The status is written with its class name; a null status is written as null and read
		// back as null by readParcelable.
		dest.writeParcelable(this.ResponseStatus, 0);
		// Typed-list elements carry no class name, so the reader must supply
		// ETExitEntryOrder.CREATOR to rebuild them.
		dest.writeTypedList(this.ExitEntryOrders);
	}
	
	private void readFromParcel(Parcel in)
	{
		// The class loader of ETResponseStatus is passed so readParcelable can find the class
		// named in the parcel.
		this.ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
		// readTypedList fills an existing list
		this.ExitEntryOrders = new ArrayList<ETExitEntryOrder>();
		in.readTypedList(this.ExitEntryOrders, ETExitEntryOrder.CREATOR);
	}
	
	public static final Parcelable.Creator<ETExitEntryOrdersResponse> CREATOR = new Parcelable.Creator<ETExitEntryOrdersResponse>()
	{
		public ETExitEntryOrdersResponse createFromParcel(Parcel in)
		{
			return new ETExitEntryOrdersResponse(in);
		}

		public ETExitEntryOrdersResponse[] newArray(int size)
		{
			return new ETExitEntryOrdersResponse[size];
		}
	};
}

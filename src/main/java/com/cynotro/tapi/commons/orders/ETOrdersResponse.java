package com.cynotro.tapi.commons.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.List;

/**
 * This class represents the response from our server for orders request <br>
 * <br>
 * This response will contain the following data:
 * <ul>
 * <li>ResponseStatus: try to map the data from request to the server.
 * <li>Positions: Open positions at the moment of the request. If there is no data, list will be null. You should check the response status
 * error for problems retrieving the list of open positions.
 *
 */
public class ETOrdersResponse extends ETTapiObject implements Parcelable {

	private ETResponseStatus ResponseStatus;
	/**
	 * Holds ETOrder items despite its name. The getter returns this list itself, so a caller's
	 * changes to it show in this response.
	 */
	private List<ETOrder> Positions;

	/**
	 * Returns the current ETResponseStatus. We recommend to check always first the response status from the server.
	 */
	public ETResponseStatus getResponseStatus() {
		return ResponseStatus;
	}

	/**
	 * Sets the current ETResponseStatus
	 *
	 */
	public void setResponseStatus(ETResponseStatus responseStatus) {
		this.ResponseStatus = responseStatus;
	}

	/**
	 * Returns the current list of ETOrder. If the user doesn't have orders this list will be null
	 */
	public List<ETOrder> getPositions() {
		return Positions;
	}

	/**
	 * Sets the current list of ETOrder for the ETOrdersResponse.
	 *
	 */
	public void setPositions(List<ETOrder> positions) {
		this.Positions = positions;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the status, then the position list, and the reader depends on this order. A null
	 * Positions comes back null, so callers should still check for null after unparcelling.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeTypedList(Positions);
	}

	public static final Parcelable.Creator<ETOrdersResponse> CREATOR = new Parcelable.Creator<ETOrdersResponse>() {
		public ETOrdersResponse createFromParcel(Parcel in) {
			return new ETOrdersResponse(in);
		}

		public ETOrdersResponse[] newArray(int size) {
			return new ETOrdersResponse[size];
		}
	};

	/**
	 * Each element is rebuilt through ETOrder.CREATOR, which reads in the field order of
	 * ETOrder.writeToParcel.
	 */
	private void readFromParcel(Parcel in) {
		ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
		Positions = in.createTypedArrayList(ETOrder.CREATOR);
	}

	public ETOrdersResponse() {
		super();
	}

	public ETOrdersResponse(Parcel in) {
		readFromParcel(in);
	}

}

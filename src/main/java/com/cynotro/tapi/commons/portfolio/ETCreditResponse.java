package com.cynotro.tapi.commons.portfolio;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

/**
 * This class represents the response from our server for client credit. <br>
 * <br>
 * This response will contain the following data:
 * <ul>
 * <li>ResponseStatus: try to map the data from request to the server.
 *
 * <li>Credit: Client account credit.
 *
 */

public class ETCreditResponse extends ETTapiObject implements Parcelable {

	private ETResponseStatus ResponseStatus;
	/**
	 * Defaults to 0.0, so a response whose credit was never set looks the same as a zero balance.
	 * Check the status first.
	 */
	private double Credit;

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
	 * Returns the current client credit.
	 */
	public double getCredit() {
		return Credit;
	}

	/**
	 * Sets the current client credit.
	 *
	 */
	public void setCredit(double credit) {
		this.Credit = credit;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The status is written before Credit, and readFromParcel reads them in that order. A null
	 * status comes back null, while Credit, being a primitive, always has a value.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeDouble(Credit);
	}

	public static final Parcelable.Creator<ETCreditResponse> CREATOR = new Parcelable.Creator<ETCreditResponse>() {
		public ETCreditResponse createFromParcel(Parcel in) {
			return new ETCreditResponse(in);
		}

		public ETCreditResponse[] newArray(int size) {
			return new ETCreditResponse[size];
		}
	};

	private void readFromParcel(Parcel in) {
		ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
		Credit = in.readDouble();
	}

	public ETCreditResponse() {
		super();
	}

	public ETCreditResponse(Parcel in) {
		readFromParcel(in);
	}

}

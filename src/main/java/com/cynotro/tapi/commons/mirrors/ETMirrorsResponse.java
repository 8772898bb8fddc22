package com.cynotro.tapi.commons.mirrors;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.List;

/**
 * This class represents the response from our server for Mirrors request. <br>
 * <br>
 * This response will contain the following data:
 * <ul>
 * <li>ResponseStatus: try to map the data from request to the server.
 *
 * <li>Mirrors: List of ETMirror. If there is no data, list will be null.
 *
 */

public class ETMirrorsResponse extends ETTapiObject implements Parcelable {

	private ETResponseStatus ResponseStatus;
	private List<ETMirror> Mirrors;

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
	 * Returns the current list of ETMirror. If the user doesn't have we will retrieve null
	 */
	public List<ETMirror> getMirrors() {
		return Mirrors;
	}

	/**
	 * Sets the current list of ETMirror.
	 *
	 */
	public void setMirrors(List<ETMirror> mirrors) {
		this.Mirrors = mirrors;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The status goes first, then the mirror list, and readFromParcel must match this order. A
	 * null list is written as a null marker and read back as null, while an empty list comes back
	 * empty.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeTypedList(Mirrors);
	}

	public static final Parcelable.Creator<ETMirrorsResponse> CREATOR = new Parcelable.Creator<ETMirrorsResponse>() {
		public ETMirrorsResponse createFromParcel(Parcel in) {
			return new ETMirrorsResponse(in);
		}

		public ETMirrorsResponse[] newArray(int size) {
			return new ETMirrorsResponse[size];
		}
	};

	/**
	 * createTypedArrayList builds each element through ETMirror.CREATOR into a new ArrayList, so
	 * the list read back is a different instance from the one written.
	 */
	private void readFromParcel(Parcel in) {
		ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
		Mirrors = in.createTypedArrayList(ETMirror.CREATOR);

	}

	public ETMirrorsResponse() {
		super();
	}

	public ETMirrorsResponse(Parcel in) {
		readFromParcel(in);

	}

}

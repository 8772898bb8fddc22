package com.cynotro.tapi.commons.mirrors;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

/**
 * This class represents the response from our server for MirrorValidations request. <br>
 * <br>
 * This response will contain the following data:
 * <ul>
 * <li>ResponseStatus: try to map the data from request to the server.
 *
 * <li>ETMirrorValidation: the validation for the copy request.
 *
 */

public class ETMirrorValidationsResponse extends ETTapiObject implements Parcelable {

	private ETResponseStatus ResponseStatus;
	private ETMirrorValidation MirrorValidation;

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
	 * Returns the current client MirrorValidation.
	 */
	public ETMirrorValidation getMirrorValidation() {
		return MirrorValidation;
	}

	/**
	 * Sets the current client MirrorValidation.
	 *
	 */
	public void setMirrorValidation(ETMirrorValidation mirrorValidation) {
		this.MirrorValidation = mirrorValidation;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order that readFromParcel must follow exactly. A null field is
	 * written as a null marker and comes back as null.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeParcelable(MirrorValidation, 0);
	}

	public static final Parcelable.Creator<ETMirrorValidationsResponse> CREATOR = new Parcelable.Creator<ETMirrorValidationsResponse>() {
		public ETMirrorValidationsResponse createFromParcel(Parcel in) {
			return new ETMirrorValidationsResponse(in);
		}

		public ETMirrorValidationsResponse[] newArray(int size) {
			return new ETMirrorValidationsResponse[size];
		}
	};

	/**
	 * Reads in the same order that writeToParcel wrote. Each nested object is resolved with its
	 * own class's loader so that its Parcelable class can be found.
	 */
	private void readFromParcel(Parcel in) {
		ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
		MirrorValidation = in.readParcelable(ETMirrorValidation.class.getClassLoader());
	}

	public ETMirrorValidationsResponse() {
		super();
	}

	/**
	 * Fields that were null when written stay null here.
	 */
	public ETMirrorValidationsResponse(Parcel in) {
		readFromParcel(in);
	}

}

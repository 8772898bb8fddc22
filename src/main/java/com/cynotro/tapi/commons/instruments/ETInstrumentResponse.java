/*
 * Wraps a response status and a single ETInstrument and passes both through a Parcel as nested
 * Parcelables, status first. readFromParcel must read them in that same order, each with its own
 * class loader.
 */
package com.cynotro.tapi.commons.instruments;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

public class ETInstrumentResponse extends ETTapiObject implements Parcelable {
	private ETResponseStatus ResponseStatus;
	private ETInstrument Instrument;

	public ETInstrumentResponse() {
	}

	public ETInstrumentResponse(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Stores a copy made by ETInstrument's copy constructor, so its primitive fields are
	 * independent of source while the Leverages list is shared; ResponseStatus stays null.
	 */
	public ETInstrumentResponse(ETInstrument source) {
		if (source != null) {
			this.Instrument = new ETInstrument(source);
		}
	}

	public ETInstrument getInstrument() {
		return Instrument;
	}

	public void setInstrument(ETInstrument instrument) {
		Instrument = instrument;
	}

	public ETResponseStatus getResponseStatus() {
		return ResponseStatus;
	}

	public void setResponseStatus(ETResponseStatus responseStatus) {
		ResponseStatus = responseStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeParcelable records each object's class name before its data, which is what lets
		// readParcelable recreate the right type.
		out.writeParcelable(ResponseStatus, 0);
		out.writeParcelable(Instrument, 0);
	}

	public static final Parcelable.Creator<ETInstrumentResponse> CREATOR = new Parcelable.Creator<ETInstrumentResponse>() {
		public ETInstrumentResponse createFromParcel(Parcel in) {
			return new ETInstrumentResponse(in);
		}

		public ETInstrumentResponse[] newArray(int size) {
			return new ETInstrumentResponse[size];
		}
	};

	private void readFromParcel(Parcel in) {

		ResponseStatus = in.readParcelable(ETResponseStatus.class
				.getClassLoader());
		Instrument = in.readParcelable(ETInstrument.class.getClassLoader());

	}
}

/*
 * Wraps a response status and a list of ETInstrumentWithRate entries for transfer through a
 * Parcel. The status goes first as a nested Parcelable and the list follows as a typed list.
 * readFromParcel reads both in the same order and rebuilds each element with
 * ETInstrumentWithRate.CREATOR. A typed list carries no per-item class name, so every entry is
 * read back as ETInstrumentWithRate.
 */
package com.cynotro.tapi.commons.instruments;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRate;

import java.util.ArrayList;
import java.util.List;

public class ETInstrumentsResponse extends ETTapiObject implements Parcelable {
	private ETResponseStatus ResponseStatus;
	private List<ETInstrumentWithRate> Instruments;

	public ETInstrumentsResponse() {
	}

	public ETInstrumentsResponse(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Fills a new list with copies made by ETInstrumentWithRate's copy constructor, one per source
	 * element. A null source leaves Instruments null, and ResponseStatus is not set here.
	 */
	public ETInstrumentsResponse(List<ETInstrumentWithRate> source) {
		if (source != null) {
			Instruments = new ArrayList<ETInstrumentWithRate>();
			for (int i = 0; i < source.size(); i++) {
				Instruments.add(new ETInstrumentWithRate(source.get(i)));
			}
		}
	}

	public ETResponseStatus getResponseStatus() {
		return ResponseStatus;
	}

	public void setResponseStatus(ETResponseStatus responseStatus) {
		ResponseStatus = responseStatus;
	}

	public List<ETInstrumentWithRate> getInstruments() {
		return Instruments;
	}

	public void setInstruments(List<ETInstrumentWithRate> instruments) {
		Instruments = instruments;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeTypedList(Instruments);
	}

	public static final Parcelable.Creator<ETInstrumentsResponse> CREATOR = new Parcelable.Creator<ETInstrumentsResponse>() {
		public ETInstrumentsResponse createFromParcel(Parcel in) {
			return new ETInstrumentsResponse(in);
		}

		public ETInstrumentsResponse[] newArray(int size) {
			return new ETInstrumentsResponse[size];
		}
	};

	private void readFromParcel(Parcel in) {

		ResponseStatus = in.readParcelable(ETResponseStatus.class
				.getClassLoader());
		// readTypedList fills an existing list, so it must not be null
		if (Instruments == null) {
			Instruments = new ArrayList<ETInstrumentWithRate>();
		}
		in.readTypedList(Instruments, ETInstrumentWithRate.CREATOR);

	}
}

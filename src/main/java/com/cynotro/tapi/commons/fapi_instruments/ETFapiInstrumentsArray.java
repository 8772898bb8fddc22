/*
 * Wraps a list of ETFapiInstrument objects so the whole list can travel through an Android Parcel
 * as one object. writeToParcel stores the list with writeTypedList, and the Parcel constructor,
 * reached through CREATOR, rebuilds it element by element with ETFapiInstrument.CREATOR.
 */
package com.cynotro.tapi.commons.fapi_instruments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ETFapiInstrumentsArray implements Parcelable{

	private List<ETFapiInstrument> fapiArray;
	
	
	public ETFapiInstrumentsArray() {
	}
	
	/**
	 * readTypedList fills a list it is given rather than returning a new one, so an empty
	 * ArrayList is created before reading.
	 */
	public ETFapiInstrumentsArray(Parcel in) {
		fapiArray = new ArrayList<ETFapiInstrument>();
		readFromParcel(in);
	}
	
	public List<ETFapiInstrument> getFapiArray() {
		return this.fapiArray;
	}

	public void setFapiArray(List<ETFapiInstrument> fapiArray) {
		this.fapiArray = fapiArray;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(fapiArray);
    }

    private void readFromParcel(Parcel in) {
        in.readTypedList(this.fapiArray, ETFapiInstrument.CREATOR);
    }

    public static final Creator<ETFapiInstrumentsArray> CREATOR = new Creator<ETFapiInstrumentsArray>() {
        public ETFapiInstrumentsArray createFromParcel(Parcel in) {
            return new ETFapiInstrumentsArray(in);
        }

        public ETFapiInstrumentsArray[] newArray(int size) {
            return new ETFapiInstrumentsArray[size];
        }
    };

}

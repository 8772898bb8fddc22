/*
 * Bundles an instrument list, a rate list and two Integer-keyed lookups, activity state and unit
 * margin, into one Parcelable. Unlike the wrapper classes around it, it also parcels its
 * ETLoginApiResponse base: writeToParcel calls the superclass first, and the Parcel constructor
 * calls super(in). The two sides must stay aligned field for field, because Parcel reads are
 * purely positional and one skipped or reordered value shifts every read after it.
 */
package com.cynotro.tapi.commons.login.LoginData.instruments;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.instruments.ETInstrument;
import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;
import com.cynotro.tapi.commons.rates.ETRate;

import java.util.List;
import java.util.Map;

public class ETLoginInstrumentsArray extends ETLoginApiResponse implements Parcelable {

    List<ETInstrument> Instruments;
    List<ETRate> Rates;
    Map<Integer, Boolean> InstrumentsToActivityState;
    Map<Integer, Integer> InstrumentsToUnitMargin;

    public ETLoginInstrumentsArray() {}

    /**
     * super(in) reads the base-class state first, matching writeToParcel, which writes the base
     * fields before the lists. The lists must then be read in their written order: instruments,
     * rates, then the activity-state and unit-margin maps.
     */
    protected ETLoginInstrumentsArray(Parcel in) {
        super(in);

        // createTypedArrayList rebuilds each element with the given CREATOR and returns null when
        // a null list was written, so a missing list stays null instead of becoming empty.
        this.Instruments = in.createTypedArrayList(ETInstrument.CREATOR);
        this.Rates = in.createTypedArrayList(ETRate.CREATOR);
        // readHashMap returns null for a map written as null. The Integer keys and Boolean or
        // Integer values are types that Parcel stores with built-in type tags, so a map such as
        // {5: true} comes back with the same entries.
        this.InstrumentsToActivityState = in.readHashMap(Integer.class.getClassLoader());
        this.InstrumentsToUnitMargin = in.readHashMap(Integer.class.getClassLoader());
    }

    public static final Creator<ETLoginInstrumentsArray> CREATOR = new Creator<ETLoginInstrumentsArray>() {
        @Override
        public ETLoginInstrumentsArray createFromParcel(Parcel source) {
            return new ETLoginInstrumentsArray(source);
        }

        @Override
        public ETLoginInstrumentsArray[] newArray(int size) {
            return new ETLoginInstrumentsArray[size];
        }
    };

    public List<ETInstrument> getInstruments() {
        return Instruments;
    }
    public void setInstruments(List<ETInstrument> instruments) {
        Instruments = instruments;
    }

    public List<ETRate> getRates() {
        return Rates;
    }
    public void setRates(List<ETRate> rates) {
        Rates = rates;
    }

    public Map<Integer, Boolean> getInstrumentsToActivityState() {
        return InstrumentsToActivityState;
    }

    public void setInstrumentsToActivityState(Map<Integer, Boolean> instrumentsToActivityState) {
        InstrumentsToActivityState = instrumentsToActivityState;
    }

    public Map<Integer, Integer> getInstrumentsToUnitMargin() {
        return InstrumentsToUnitMargin;
    }

    public void setInstrumentsToUnitMargin(Map<Integer, Integer> instrumentsToUnitMargin) {
        InstrumentsToUnitMargin = instrumentsToUnitMargin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeTypedList writes no class names, so on reading, every element is rebuilt by
        // ETInstrument.CREATOR or ETRate.CREATOR and comes back as exactly that type.
        dest.writeTypedList(this.Instruments);
        dest.writeTypedList(this.Rates);
        dest.writeMap(this.InstrumentsToActivityState);
        dest.writeMap(this.InstrumentsToUnitMargin);
    }
}

/*
 * Holds an ArrayList of ETInstrumentWithRate and parcels it as one typed list. The list
 * constructor fills it with new elements made by ETInstrumentWithRate's copy constructor, and the
 * Parcel constructor rebuilds elements through that class's CREATOR. In both paths the stored
 * elements are new objects, not the caller's.
 */
package com.cynotro.tapi.commons.login.LoginData.markets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ETInstrumentWithRateArray implements Parcelable {

    public static final Parcelable.Creator<ETInstrumentWithRateArray> CREATOR = new Parcelable.Creator<ETInstrumentWithRateArray>() {
        @Override
        public ETInstrumentWithRateArray createFromParcel(Parcel in) {
            return new ETInstrumentWithRateArray(in);
        }

        @Override
        public ETInstrumentWithRateArray[] newArray(int size) {
            return new ETInstrumentWithRateArray[size];
        }
    };

    ArrayList<ETInstrumentWithRate> InstrumentsWithRates;

    public ETInstrumentWithRateArray() {}

    public ETInstrumentWithRateArray(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A null argument leaves InstrumentsWithRates null rather than empty, and writeTypedList later
     * stores it as a null list. For a two-element input, two new copies are added in the same
     * order as the source.
     */
    public ETInstrumentWithRateArray(List<ETInstrumentWithRate> InstrumentsWithRates) {
        if (InstrumentsWithRates != null) {
            this.InstrumentsWithRates = new ArrayList<ETInstrumentWithRate>();

            for (int index = 0; index < InstrumentsWithRates.size(); index++) {
                this.InstrumentsWithRates.add(new ETInstrumentWithRate(InstrumentsWithRates.get(index)));
            }
        }
    }

    public ArrayList<ETInstrumentWithRate> getInstrumentsWithRates() {
        return InstrumentsWithRates;
    }

    public void setInstrumentsWithRates(ArrayList<ETInstrumentWithRate> InstrumentsWithRates) {
        this.InstrumentsWithRates = InstrumentsWithRates;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.InstrumentsWithRates);
    }
    // Parcel reading
    private void readFromParcel(Parcel in) {
        // Replaces the field with a new ArrayList, or with null when a null list was written.
        this.InstrumentsWithRates = in.createTypedArrayList(ETInstrumentWithRate.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }
}

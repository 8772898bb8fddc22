/*
 * Extends ETInstrument with one ETRate so that an instrument and its rate travel together.
 * Instances come from the no-argument constructor, a Parcel, another ETInstrumentWithRate, or a
 * plain ETInstrument that has no rate yet.
 */
package com.cynotro.tapi.commons.login.LoginData.markets;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.instruments.ETInstrument;
import com.cynotro.tapi.commons.rates.ETRate;

public class ETInstrumentWithRate extends ETInstrument implements Parcelable {

    public static final Parcelable.Creator<ETInstrumentWithRate> CREATOR = new Parcelable.Creator<ETInstrumentWithRate>() {
        @Override
        public ETInstrumentWithRate createFromParcel(Parcel in) {
            return new ETInstrumentWithRate(in);
        }

        @Override
        public ETInstrumentWithRate[] newArray(int size) {
            return new ETInstrumentWithRate[size];
        }
    };

    private ETRate Rate;

    public ETInstrumentWithRate() {}

    public ETInstrumentWithRate(Parcel in) {
        super();
        readFromParcel(in);
    }

    public ETInstrumentWithRate(ETInstrumentWithRate source) {
        super(source);
        // Builds a new ETRate from the source's rate rather than storing the same reference.
        Rate = new ETRate(source.getRate());
    }

    public ETInstrumentWithRate(ETInstrument source) {
        super(source);
        Rate = null;
    }

    public ETRate getRate() {
        return Rate;
    }

    public void setRate(ETRate Rate) {
        this.Rate = Rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Save the object to a Parcel
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only Rate is written, and the Parcel constructor reads only Rate after a no-argument
        // super(). As a result, fields inherited from ETInstrument are neither sent nor restored,
        // and the two sides stay symmetric.
        out.writeParcelable(this.Rate, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
    // Parcel reading
    private void readFromParcel(Parcel in) {
        this.Rate = (ETRate)in.readParcelable(ETRate.class.getClassLoader());
    }
}

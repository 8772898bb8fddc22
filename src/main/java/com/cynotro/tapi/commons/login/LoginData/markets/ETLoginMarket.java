/*
 * Describes a market as a list of instruments with their rates plus an open or closed flag. The
 * list is parceled first and the flag second, and readFromParcel must keep that order because
 * Parcel access is positional.
 */
package com.cynotro.tapi.commons.login.LoginData.markets;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

import java.util.List;

public class ETLoginMarket extends ETTapiObject implements Parcelable {

    public static final Parcelable.Creator<ETLoginMarket> CREATOR = new Parcelable.Creator<ETLoginMarket>() {
        public ETLoginMarket createFromParcel(Parcel in) {
            return new ETLoginMarket(in);
        }

        public ETLoginMarket[] newArray(int size) {
            return new ETLoginMarket[size];
        }
    };

    private List<ETInstrumentWithRate> InstrumentsWithRates;
    boolean IsMarketOpen;

    public ETLoginMarket() {}

    public ETLoginMarket(Parcel in) {
        super();
        readFromParcel(in);
    }

    public List<ETInstrumentWithRate> getInstrumentsWithRates() {
        return InstrumentsWithRates;
    }

    public void setInstrumentsWithRates(List<ETInstrumentWithRate> InstrumentsWithRates) {
        this.InstrumentsWithRates = InstrumentsWithRates;
    }

    public boolean isMarketOpen() {
        return IsMarketOpen;
    }

    public void setMarketOpen(boolean IsMarketOpen) {
        this.IsMarketOpen = IsMarketOpen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(this.InstrumentsWithRates);
        // The flag is stored as an int, 1 for true and 0 for false.
        out.writeInt(this.IsMarketOpen ? 1 : 0);
    }
    // Parcel reading
    private void readFromParcel(Parcel in) {
        // Each element is rebuilt by ETInstrumentWithRate.CREATOR, which restores only its rate,
        // because that class's writeToParcel sends only the rate.
        this.InstrumentsWithRates = in.createTypedArrayList(ETInstrumentWithRate.CREATOR);
        // Only a stored 1 restores true, and any other int, including 0, reads back as false.
        this.IsMarketOpen = in.readInt() == 1;
    }
}

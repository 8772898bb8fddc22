/*
 * Carries a login outcome between Android components as a Parcelable: an aggregated ETLoginResult
 * plus its ETLoginConfiguration. writeToParcel and readFromParcel mirror each other, handling the
 * result first and the configuration second, and CREATOR sends each incoming Parcel through the
 * Parcel constructor.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cynoTroObject
 * communication object to hold a login result
 *
 */
public class ETLoginResultContainer extends ETLoginApiResponse implements Parcelable {

    public static final Parcelable.Creator<ETLoginResultContainer> CREATOR = new Parcelable.Creator<ETLoginResultContainer>() {
        public ETLoginResultContainer createFromParcel(Parcel in) {
            return new ETLoginResultContainer(in);
        }

        public ETLoginResultContainer[] newArray(int size) {
            return new ETLoginResultContainer[size];
        }
    };

    ETLoginResult AggregatedResult;
    ETLoginConfiguration Configuration;

    public ETLoginResultContainer() {}

    /**
     * The no-argument super() means only the two fields below are restored from the Parcel, and
     * inherited ETLoginApiResponse fields keep their defaults. This matches writeToParcel, which
     * writes nothing for them.
     */
    public ETLoginResultContainer(Parcel in) {
        super();
        readFromParcel(in);
    }

    public ETLoginConfiguration getConfiguration() {
        return Configuration;
    }

    public void setConfiguration(ETLoginConfiguration configuration) {
        Configuration = configuration;
    }

    public ETLoginResult getAggregatedResult() {
        return AggregatedResult;
    }

    public void setAggregatedResult(ETLoginResult aggregatedResult) {
        AggregatedResult = aggregatedResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable stores each nested object's class name and contents, or a null marker
        // for a null field. readFromParcel must read the result and then the configuration,
        // because Parcel reads are positional.
        out.writeParcelable(this.AggregatedResult, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        out.writeParcelable(this.Configuration, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    // Parcel reading
    private void readFromParcel(Parcel in) {
        this.AggregatedResult = (ETLoginResult)in.readParcelable(ETLoginResult.class.getClassLoader());
        this.Configuration = (ETLoginConfiguration)in.readParcelable(ETLoginConfiguration.class.getClassLoader());
    }
}

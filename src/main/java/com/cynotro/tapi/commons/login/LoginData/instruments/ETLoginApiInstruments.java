/*
 * Wraps an ETLoginInstrumentsArray payload as the content of a login API response and makes it
 * Parcelable. The payload is written as one nested Parcelable, so its own writeToParcel and
 * CREATOR do the real work, and this class only records the class name and delegates.
 */
package com.cynotro.tapi.commons.login.LoginData.instruments;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETLoginApiInstruments extends ETLoginApiResponse implements Parcelable {

    public static final Parcelable.Creator<ETLoginApiInstruments> CREATOR = new Parcelable.Creator<ETLoginApiInstruments>() {
        public ETLoginApiInstruments createFromParcel(Parcel in) {
            return new ETLoginApiInstruments(in);
        }

        public ETLoginApiInstruments[] newArray(int size) {
            return new ETLoginApiInstruments[size];
        }
    };

    ETLoginInstrumentsArray Content;

    public ETLoginApiInstruments() {}

    public ETLoginInstrumentsArray getContent() {
        return Content;
    }

    public void setContent(ETLoginInstrumentsArray Content) {
        this.Content = Content;
    }

    /**
     * The no-argument super() means only Content is restored from the Parcel, and inherited
     * response fields keep their defaults. This mirrors writeToParcel, which writes no base
     * fields.
     */
    public ETLoginApiInstruments(Parcel in) {
        super();
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }
    // Parcel reading
    private void readFromParcel(Parcel in) {
        this.Content = (ETLoginInstrumentsArray)in.readParcelable(ETLoginInstrumentsArray.class.getClassLoader());
    }
}

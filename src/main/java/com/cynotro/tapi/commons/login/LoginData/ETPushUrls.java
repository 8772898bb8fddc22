/*
 * Holds two URL strings, a real one and a demo one, and moves them between components through
 * Android's Parcel mechanism. The writer and the reader both handle RealUrl before DemoUrl, and
 * CREATOR passes each incoming Parcel to the Parcel constructor.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * cynoTroObject
 * communication object to hold a push urls objects
 *
 */

public class ETPushUrls extends ETLoginApiResponse implements Parcelable {

    public static final Parcelable.Creator<ETPushUrls> CREATOR = new Parcelable.Creator<ETPushUrls>() {
        public ETPushUrls createFromParcel(Parcel in) {
            return new ETPushUrls(in);
        }

        public ETPushUrls[] newArray(int size) {
            return new ETPushUrls[size];
        }
    };

    String RealUrl;
    String DemoUrl;

    public ETPushUrls() {}

    public ETPushUrls(Parcel in) {
        super();
        readFromParcel(in);
    }

    public String getRealUrl() {
        return RealUrl;
    }

    public void setRealUrl(String RealUrl) {
        this.RealUrl = RealUrl;
    }

    public String getDemoUrl() {
        return this.DemoUrl;
    }

    public void setDemoUrl(String DemoUrl) {
        this.DemoUrl = DemoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order matters because readFromParcel reads strings by position, so swapping these two
        // writes without swapping the reads would exchange the URLs. Null strings survive the
        // round trip as null.
        out.writeString(this.RealUrl);
        out.writeString(this.DemoUrl);
    }

    // Parcel reading
    private void readFromParcel(Parcel in) {
        this.RealUrl = in.readString();
        this.DemoUrl = in.readString();
    }
}

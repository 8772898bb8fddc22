/*
 * Wraps an ETLoginInsrumentsMetadataArray as the content of a login API response and makes it
 * Parcelable. Writing and reading each handle only Content, stored as a nested Parcelable together
 * with its class name, so the metadata array's own CREATOR rebuilds it on the receiving side.
 */
package com.cynotro.tapi.commons.login.LoginData.instruments_metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponse;

public class ETLoginApiInsrumentsMetadata extends ETLoginApiResponse implements Parcelable {

    public static final Parcelable.Creator<ETLoginApiInsrumentsMetadata> CREATOR = new Parcelable.Creator<ETLoginApiInsrumentsMetadata>() {
        public ETLoginApiInsrumentsMetadata createFromParcel(Parcel in) {
            return new ETLoginApiInsrumentsMetadata(in);
        }

        public ETLoginApiInsrumentsMetadata[] newArray(int size) {
            return new ETLoginApiInsrumentsMetadata[size];
        }
    };

    ETLoginInsrumentsMetadataArray Content;

    public ETLoginApiInsrumentsMetadata() {}

    public ETLoginInsrumentsMetadataArray getContent() {
        return Content;
    }

    public void setContent(ETLoginInsrumentsMetadataArray Content) {
        this.Content = Content;
    }

    /**
     * Only Content is restored, and the base response comes from its no-argument constructor. This
     * mirrors writeToParcel, which writes no base fields, and a null Content that was written out
     * comes back as null.
     */
    public ETLoginApiInsrumentsMetadata(Parcel in) {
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
        this.Content = (ETLoginInsrumentsMetadataArray)in.readParcelable(ETLoginInsrumentsMetadataArray.class.getClassLoader());
    }
}

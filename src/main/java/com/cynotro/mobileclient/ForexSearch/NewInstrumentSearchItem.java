package com.cynotro.mobileclient.ForexSearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single instrument hit from the search response. When parsed through GsonRequest, field names
 * double as JSON keys, so renaming a field changes what gets bound.
 */
public class NewInstrumentSearchItem implements Parcelable {

	// PROPERTIES
	String displayName;

	public String getDisplayName() {
		return displayName;
	}

	// CONSTRUCTORS
	public NewInstrumentSearchItem() {

	}

	// Parceble Members
	public int describeContents() {
		return 0;
	}

	/**
	 * Save the properties to parceable object
	 */
	public void writeToParcel(Parcel out, int flags) {
		// The field order here is the parcel format; readFromParcel reads it back in the same order.
		out.writeString(displayName);
	}

	/**
	 * Get the saved properties to parceable object
	 * 
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		displayName = in.readString();
	}

	/**
	 * Read the this parceble object
	 * 
	 * @param in
	 */
	public NewInstrumentSearchItem(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Parcelable.Creator that instantiates NewInstrumentSearchItem objects CREATOR is what we need to implement to create Parceble converter
	 */
	public static final Parcelable.Creator<NewInstrumentSearchItem> CREATOR = new Parcelable.Creator<NewInstrumentSearchItem>() {

		public NewInstrumentSearchItem createFromParcel(Parcel in) {
			return new NewInstrumentSearchItem(in);
		}

		public NewInstrumentSearchItem[] newArray(int size) {
			return new NewInstrumentSearchItem[size];
		}
	};
}

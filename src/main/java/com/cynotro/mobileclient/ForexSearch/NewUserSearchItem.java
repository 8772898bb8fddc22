package com.cynotro.mobileclient.ForexSearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single user hit from the search response. When parsed through GsonRequest, field names double
 * as JSON keys, so renaming a field changes what gets bound. This includes the capitalised
 * AllowDisplayFullName.
 */
public class NewUserSearchItem implements Parcelable {

	// PROPERTIES
	String username;

	boolean AllowDisplayFullName;

	String url;

	String lastName;

	String firstName;

	boolean allowShareFullName;
	long cid;

	public boolean isAllowDisplayFullName() {
		return AllowDisplayFullName;
	}

	public void setAllowDisplayFullName(boolean allowDisplayFullName) {
		this.AllowDisplayFullName = allowDisplayFullName;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public boolean isAllowShareFullName() {
		return allowShareFullName;
	}

	public void setAllowShareFullName(boolean allowShareFullName) {
		this.allowShareFullName = allowShareFullName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	// CONSTRUCTORS
	public NewUserSearchItem() {

	}

	// Parceble Members
	public int describeContents() {
		return 0;
	}

	/**
	 * Save the properties to parceable object
	 */
	public void writeToParcel(Parcel out, int flags) {
		// The field order here is the parcel format. readFromParcel must read the same types in
		// the same order, or every later field shifts.
		out.writeString(username);
		// Booleans travel as int 1 or 0. On reading, any value other than 1 becomes false.
		out.writeInt(AllowDisplayFullName ? 1 : 0);
		out.writeString(url);
		out.writeString(lastName);
		out.writeString(firstName);
		// cid is written as a long. Reading it with readInt would desynchronise
		// allowShareFullName.
		out.writeLong(cid);
		out.writeInt(allowShareFullName ? 1 : 0);
	}

	/**
	 * Get the saved properties to parceable object
	 * 
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		username = in.readString();
		AllowDisplayFullName = in.readInt() == 1 ? true : false;
		url = in.readString();
		lastName = in.readString();
		firstName = in.readString();
		cid = in.readLong();
		allowShareFullName = in.readInt() == 1;
	}

	/**
	 * Read the this parceble object
	 * 
	 * @param in
	 */
	public NewUserSearchItem(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Parcelable.Creator that instantiates NewUserSearchItem objects CREATOR is what we need to implement to create Parceble converter
	 */
	public static final Parcelable.Creator<NewUserSearchItem> CREATOR = new Parcelable.Creator<NewUserSearchItem>() {

		// Convert from parcel to this new Object of
		// NewUserSearchItem
		public NewUserSearchItem createFromParcel(Parcel in) {
			return new NewUserSearchItem(in);
		}

		public NewUserSearchItem[] newArray(int size) {
			return new NewUserSearchItem[size];
		}
	};
}

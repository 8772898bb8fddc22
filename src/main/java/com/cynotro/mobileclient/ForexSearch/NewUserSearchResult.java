package com.cynotro.mobileclient.ForexSearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * User part of a search response. It has the same layout and parcel format as
 * NewInstrumentSearchResult, and totalResults can differ from items.size().
 */
public class NewUserSearchResult implements Parcelable {

	// PROPERTIES
	List<NewUserSearchItem> items;

	int totalResults;

	// SET/GET

	/**
	 * Get the users results searchsd
	 * @return List of users results
	 */
	public List<NewUserSearchItem> getItems() {
		return items;
	}

	/**
	 * Set the users results (in order to send to  UI)
	 * @param items - List of user results
	 */
	public void setItems(List<NewUserSearchItem> items) {
		this.items = items;
	}

	/**
	 * Get the total users results sent back on search
	 * @return int value of total users results in current search
	 */
	public int getTotalResults() {
		return totalResults;
	}

	/**
	 * Set the total users results
	 * @param totalResults - the int value represents the total users results founded with current filters and text
	 */
	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	// CONSTRUCTORS
	public NewUserSearchResult() {

	}

	// Parceble Members
	public int describeContents() {
		return 0;
	}

	/**
	 * Save the properties to parceable object
	 */
	public void writeToParcel(Parcel out, int flags) {
		
		// Typed list first, then the count. readFromParcel reads in this order.
		out.writeTypedList(items);
		
		out.writeInt(totalResults);
		
	}

	/**
	 * Get the saved properties to parceable object
	 * 
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		// we should use readTypedList in order to read a list of
		// parceble object
		in.readTypedList(items, NewUserSearchItem.CREATOR);
		totalResults = in.readInt();

	}

	/**
	 * Read the this parceble object
	 * 
	 * @param in
	 */
	public NewUserSearchResult(Parcel in) {
		// The list must exist before readTypedList runs, because that call fills the list passed
		// in.
		items = new ArrayList<NewUserSearchItem>();
		readFromParcel(in);
	}

	/**
	 * Parcelable.Creator that instantiates NewUserSearchResult objects CREATOR is what we need to implement to create Parceble converter
	 */
	public static final Parcelable.Creator<NewUserSearchResult> CREATOR = new Parcelable.Creator<NewUserSearchResult>() {
		
		/**
		 * Convert from parcel to this new Object of NewUserSearchResult
		 * @param in
		 */
		public NewUserSearchResult createFromParcel(Parcel in) {
			return new NewUserSearchResult(in);
		}

		public NewUserSearchResult[] newArray(int size) {
			return new NewUserSearchResult[size];
		}
	};
}

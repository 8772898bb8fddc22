package com.cynotro.mobileclient.ForexSearch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Instrument part of a search response, also passed between components as a Parcelable.
 * totalResults is the count the server reports, so it can differ from items.size().
 */
public class NewInstrumentSearchResult implements Parcelable {

	// PROPERTIES
	List<NewInstrumentSearchItem> items;

	int totalResults;

	// SET/GET

	/**
	 * Get the instruments results searchsd
	 * @return List of instruments results
	 */
	public List<NewInstrumentSearchItem> getItems() {
		return items;
	}

	/**
	 * Set the instruments results (in order to send to  UI)
	 * @param items - List of instrument results
	 */
	public void setItems(List<NewInstrumentSearchItem> items) {
		this.items = items;
	}

	/**
	 * Get the total instruments results sent back on search
	 * @return int value of total instruments results in current search
	 */
	public int getTotalResults() {
		return totalResults;
	}

	/**
	 * Set the total instruments results
	 * @param totalResults - the int value represents the total instruments results founded with current filters and text
	 */
	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	// CONSTRUCTORS
	public NewInstrumentSearchResult() {

	}

	// Parceble Members
	public int describeContents() {
		return 0;
	}

	/**
	 * Save the properties to parceable object
	 */
	public void writeToParcel(Parcel out, int flags) {

		// Write order is the parcel format: typed list first, then the count. readFromParcel must
		// read in exactly this order.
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
		in.readTypedList(items, NewInstrumentSearchItem.CREATOR);
		totalResults = in.readInt();

	}

	/**
	 * Read the this parceble object
	 * 
	 * @param in
	 */
	public NewInstrumentSearchResult(Parcel in) {
		// readTypedList fills the list it is given instead of returning a new one, so the list
		// must exist before reading.
		items = new ArrayList<NewInstrumentSearchItem>();
		readFromParcel(in);
	}

	/**
	 * Parcelable.Creator that instantiates NewInstrumentSearchResult objects CREATOR is what we need to implement to create Parceble converter
	 */
	public static final Parcelable.Creator<NewInstrumentSearchResult> CREATOR = new Parcelable.Creator<NewInstrumentSearchResult>() {
		/**
		 * Convert from parcel to this new Object of NewInstrumentSearchResult
		 * @param in
		 */
		public NewInstrumentSearchResult createFromParcel(Parcel in) {
			return new NewInstrumentSearchResult(in);
		}

		public NewInstrumentSearchResult[] newArray(int size) {
			return new NewInstrumentSearchResult[size];
		}
	};
}

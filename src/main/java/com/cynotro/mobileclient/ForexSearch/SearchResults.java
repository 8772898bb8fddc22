package com.cynotro.mobileclient.ForexSearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Combined search response. Either part may be null, for example users after an instruments-only
 * search.
 */
public class SearchResults implements Parcelable {

  NewInstrumentSearchResult instruments;
  
  NewUserSearchResult users;

  public NewInstrumentSearchResult getInstruments() {
    return instruments;
  }

  public void setInstruments(NewInstrumentSearchResult instruments) {
    this.instruments = instruments;
  }

  public NewUserSearchResult getUsers() {
    return users;
  }

  public void setUsers(NewUserSearchResult users) {
    this.users = users;
  }
  
  // CONSTRUCTORS
  public SearchResults() {

  }
  
  // Parceble Members
  public int describeContents() {
      return 0;
  }

  /**
   * Save the properties to parceable object
   */
  public void writeToParcel(Parcel out, int flags) {
      // writeParcelable stores the class name before the data, so a null part is written as null
      // and reads back as null.
      out.writeParcelable(instruments, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      out.writeParcelable(users, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
      
  }

  /**
   * Get the saved properties to parceable object
   * 
   * @param in
   */
  private void readFromParcel(Parcel in) {
      // Read in the same order as written. Each part uses its own class loader so its CREATOR can
      // be found.
      instruments = in.readParcelable(NewInstrumentSearchResult.class.getClassLoader());
      users = in.readParcelable(NewUserSearchResult.class.getClassLoader());
  }

  /**
   * Read the this parceble object
   * 
   * @param in
   */
  public SearchResults(Parcel in) {
      readFromParcel(in);
  }

  public static final Parcelable.Creator<SearchResults> CREATOR = new Parcelable.Creator<SearchResults>() {

      // Convert from parcel to this new Object of
      // SearchResults
      public SearchResults createFromParcel(Parcel in) {
          return new SearchResults(in);
      }

      public SearchResults[] newArray(int size) {
          return new SearchResults[size];
      }
  };

}

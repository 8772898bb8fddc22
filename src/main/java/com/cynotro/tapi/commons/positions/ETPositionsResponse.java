package com.cynotro.tapi.commons.positions;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.List;

/**
 * Parcelable holder for a response status and a list of positions. The two fields are written and
 * read in the same order.
 */
public class ETPositionsResponse extends ETTapiObject implements Parcelable{

	
	private ETResponseStatus ResponseStatus;
	private List<ETPosition> Positions;

	public ETPositionsResponse(){
		
	}
	
	
	
	public ETPositionsResponse(Parcel in){
		readFromParcel(in);
	}



	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Get response status.
	 * @return response status
	 */
	public ETResponseStatus getResponseStatus() {
		return ResponseStatus;
	}

	/**
	 * Set the response status.
	 * @param responseStatus response status
	 */
	public void setResponseStatus(ETResponseStatus responseStatus) {
		ResponseStatus = responseStatus;
	}

	/**
	 * Get the list of the positions
	 * @return list of the positions
	 */
	public List<ETPosition> getPositions() {
		return Positions;
	}
	
	/**
	 * Set the list of the positions.
	 * @param positions the list of the positions
	 */
	public void setPositions(List<ETPosition> positions) {
		Positions = positions;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeParcelable also records the class name. readParcelable on the other side needs a
		// class loader that can find ETResponseStatus. A null status travels as null.
		out.writeParcelable(ResponseStatus, 0);
		// Elements are written without their class name and are read back only through
		// ETPosition.CREATOR. A subclass of ETPosition would therefore arrive as a plain
		// ETPosition. A null list is read back as null.
		out.writeTypedList(Positions);
		
	}
	
	private void readFromParcel(Parcel in){
		ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
		// Returns a new ArrayList, or null if a null list was written.
		Positions = in.createTypedArrayList(ETPosition.CREATOR);
	}

	
	public static final Parcelable.Creator<ETPositionsResponse> CREATOR
	= new Parcelable.Creator<ETPositionsResponse>() {
		public ETPositionsResponse createFromParcel(Parcel in) {
			return new ETPositionsResponse(in);
		}
		
		public ETPositionsResponse[] newArray(int size) {
			return new ETPositionsResponse[size];
		}
	};



}

/*
 * Pairs a response status with a list of ETHistoryPosition records and carries both through an
 * Android Parcel: the status goes first as a nested Parcelable, then the positions as a typed list
 * rebuilt with ETHistoryPosition.CREATOR.
 */
package com.cynotro.tapi.commons.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class ETHistoryPositionsResponse extends ETTapiObject implements Parcelable{

	private ETResponseStatus ResponseStatus;
	private List<ETHistoryPosition> Positions;
	
	public ETHistoryPositionsResponse() {
		
	}
	
	/**
	 * readTypedList adds into an existing list, so an empty ArrayList is made first; the
	 * no-argument constructor leaves Positions null until setPositions.
	 */
	public ETHistoryPositionsResponse(Parcel in) {
		Positions = new ArrayList<ETHistoryPosition>();
		readFromParcel(in);
	}
	
	public ETResponseStatus getResponseStatus() {
		return this.ResponseStatus;
	}
	
	public void setResponseStatus(ETResponseStatus status) {
		this.ResponseStatus = status;
	}
	
	public List<ETHistoryPosition> getPositions() {
		return this.Positions;
	}
	
	public void setPositions(List<ETHistoryPosition> positions) {
		this.Positions = positions;
	}
	
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null status is recorded as null, so the matching readParcelable returns null.
        out.writeParcelable(ResponseStatus, 0);
        out.writeTypedList(Positions);
    }

    private void readFromParcel(Parcel in) {
        // The ETResponseStatus class loader lets Android locate that class while unmarshalling.
        this.ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
        in.readTypedList(this.Positions, ETHistoryPosition.CREATOR);
    }

    public static final Creator<ETHistoryPositionsResponse> CREATOR = new Creator<ETHistoryPositionsResponse>() {
        public ETHistoryPositionsResponse createFromParcel(Parcel in) {
            return new ETHistoryPositionsResponse(in);
        }

        public ETHistoryPositionsResponse[] newArray(int size) {
            return new ETHistoryPositionsResponse[size];
        }
    };
	
	
}

package com.cynotro.tapi.commons.rates;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

/**
 * Represent a stock rate response
 *
 */
public class ETRateResponse extends ETTapiObject implements Parcelable {
	
	private ETResponseStatus ResponseStatus;
	private ETRate Rate;
	
	/**
	 * Default constructor
	 */
	public ETRateResponse(){
		super();
	}
	
	/**
     * Constructor
     * @param in Data to instantiate the rate response with
     */
	public ETRateResponse(Parcel in) {
        super();
        readFromParcel(in);
    }


	/**
	 * Gets the response status
	 * @return The response status
	 */
	public ETResponseStatus getResponseStatus() {
		return this.ResponseStatus;
	}

	/**
	 * Sets the response status
	 * @param value The response status
	 */
	public void setResponseStatus(ETResponseStatus value) {
		this.ResponseStatus = value;
	}
	
	
	/**
	 * Gets the rate
	 * @return The rate
	 */
	public ETRate getRate() {
		return this.Rate;
	}

	/**
	 * Sets the rate
	 * @param value The rate
	 */
	public void setRate(ETRate value) {
		this.Rate = value;
	}
	
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each value is written with its class name, so a null status or rate is written as null
        // and read back as null.
        out.writeParcelable( this.ResponseStatus, 0 );
        out.writeParcelable( this.Rate, 0 );
    }

    
    private void readFromParcel(Parcel in) {
    	// The read order must match writeToParcel: status first, then rate. Each class loader lets
    	// the class name written for that value be resolved.
    	this.ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
    	this.Rate = in.readParcelable(ETRate.class.getClassLoader());
    }

    
    public static final Parcelable.Creator<ETRateResponse> CREATOR = new Parcelable.Creator<ETRateResponse>() {
        public ETRateResponse createFromParcel(Parcel in) {
            return new ETRateResponse(in);
        }

        public ETRateResponse[] newArray(int size) {
            return new ETRateResponse[size];
        }
    };
}

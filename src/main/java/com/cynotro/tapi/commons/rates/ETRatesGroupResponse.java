/*
 * Carries a response status and a list of ETRate values and moves them through Android Parcels.
 * writeToParcel writes the status as a nested Parcelable and then the rates as a typed list.
 * readFromParcel runs from the Parcel constructor that CREATOR calls, and reads both back in that
 * same order.
 */
package com.cynotro.tapi.commons.rates;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETResponseStatus;

import java.util.ArrayList;
import java.util.List;

public class ETRatesGroupResponse extends ETTapiObject implements Parcelable {
	
	private ETResponseStatus ResponseStatus;
	private List<ETRate> Rates;
	
	public ETRatesGroupResponse(){
		super();
	}
	
	public ETRatesGroupResponse(Parcel in) {
        super();
        readFromParcel(in);
    }
	
	/**
	 * A null list leaves both Rates and ResponseStatus null. Otherwise each rate is copied with
	 * ETRate's copy constructor, so later edits to the caller's rates do not reach this response.
	 */
	public ETRatesGroupResponse(List<ETRate> rates) {
        super();
        if (rates == null) {
			return;
		}
        
        this.Rates = new ArrayList<ETRate>();
        if(rates != null){
        	for(int i = 0; i < rates.size(); i++){
        		this.Rates.add(new ETRate(rates.get(i)));
        	}
        }
        
    }


	/**
	 * Gets the response status
	 * @return The response 
	 */
	public ETResponseStatus getResponseStatus() {
		return this.ResponseStatus;
	}

	/**
	 * Sets the reponse status
	 * @param value The reponse
	 */
	public void setResponseStatus(ETResponseStatus value) {
		this.ResponseStatus = value;
	}
	
	
	/**
	 * Gets the rates
	 * @return The rates
	 */
	public List<ETRate> getRates() {
		return this.Rates;
	}

	/**
	 * Sets the rates
	 * @param value The rates
	 */
	public void setRates(List<ETRate> value) {
		this.Rates = value;
	}
	
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable( this.ResponseStatus, 0 );
        out.writeTypedList(this.Rates);
    }

    
    private void readFromParcel(Parcel in) {
    	this.ResponseStatus = in.readParcelable(ETResponseStatus.class.getClassLoader());
    	// Must stay after the status read to match the write order. createTypedArrayList rebuilds
    	// each rate through ETRate.CREATOR, and a null list written by writeTypedList comes back
    	// as null.
    	this.Rates = in.createTypedArrayList(ETRate.CREATOR);
    	
    }

    
    public static final Parcelable.Creator<ETRatesGroupResponse> CREATOR = new Parcelable.Creator<ETRatesGroupResponse>() {
        public ETRatesGroupResponse createFromParcel(Parcel in) {
            return new ETRatesGroupResponse(in);
        }

        public ETRatesGroupResponse[] newArray(int size) {
            return new ETRatesGroupResponse[size];
        }
    };
}

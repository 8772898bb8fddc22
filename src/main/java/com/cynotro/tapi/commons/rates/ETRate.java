package com.cynotro.tapi.commons.rates;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

/**
 * The class represents a stock rate
 *
 */
public class ETRate extends ETTapiObject implements Parcelable, Cloneable {

	private int InstrumentID;
	private double Ask;
	private double Bid;
	private double LastExecution;
	private double ConversionRateAsk;
	private double ConversionRateBid;
	
	/**
	 * Constructor
	 * @param instrumentID The id of th instrument
	 * @param ask The rate ask
	 * @param bid The rate bid
	 * @param lastExecution Last execution amount
	 * @param conversionRateAsk Conversion rate Ask
	 * @param conversionRateBid Conversion rate Bid
	 */
	public ETRate(int instrumentID, double ask, double bid, double lastExecution, double conversionRateAsk, double conversionRateBid){
		this.InstrumentID = instrumentID;
		this.Ask = ask;
		this.Bid = bid;
		this.LastExecution = lastExecution;
		this.ConversionRateAsk = conversionRateAsk;
		this.ConversionRateBid = conversionRateBid;
	}
	

    /**
     * Default constructor
     */
	public ETRate() {
    	super();
    }

    /**
     * Constructor
     * @param in Data to instantiate the rate with
     */
    public ETRate(Parcel in) {
        // Fields are filled straight from the parcel, in the order writeToParcel wrote them.
        super();
        readFromParcel(in);
    }
    
    /**
     * Copy constructor
     * @param source Data to make a deep copy from
     */
    public ETRate(ETRate source) {
        super();
        // A null source gives no exception. It leaves InstrumentID at 0 and every rate at 0.0.
        if (source == null) {
			return;
		}
        
        // Every field is a primitive, so copying the values gives a copy that shares nothing with
        // the source.
        this.InstrumentID = source.getInstrumentID();
        this.Ask = source.getAsk();
        this.Bid = source.getBid();
        this.LastExecution = source.getLastExecution();
        this.ConversionRateAsk = source.getConversionRateAsk();
        this.ConversionRateBid = source.getConversionRateBid();
        
    }


	/**
	 * Gets the instrument id
	 * @return the instrument id
	 */
	public int getInstrumentID() {
		return this.InstrumentID;
	}

	/**
	 * Set the instrument id
	 * @param value the instrument id
	 */
	public void setInstrumentID(int value) {
		this.InstrumentID = value;
	}
	
	
	/**
	 * Gets the rate ask 
	 * @return the rate rate ask
	 */
	public double getAsk() {
		return this.Ask;
	}

	/**
	 * Set the rate ask
	 * @param value the rate ask
	 */
	public void setAsk(double value) {
		this.Ask = value;
	}
	
	
	/**
	 * Gets the rate bid
	 * @return the rate bid
	 */
	public double getBid() {
		return this.Bid;
	}

	/**
	 * Sets the rate bid
	 * @param value The rate bid
	 */
	public void setBid(double value) {
		this.Bid = value;
	}
	
	
	/**
	 * Gets the last execution amount
	 * @return The last execution amount
	 */
	public double getLastExecution() {
		return this.LastExecution;
	}

	/**
	 * Sets the last execution amount
	 * @param value Last execution amount
	 */
	public void setLastExecution(double value) {
		this.LastExecution = value;
	}
	
	/**
	 * 
	 * @return The conversion rate ask
	 */
	public double getConversionRateAsk() {
		return this.ConversionRateAsk;
	}

	/**
	 * 
	 * @param value The conversion rate ask
	 */
	public void setConversionRateAsk(double value) {
		this.ConversionRateAsk = value;
	}
	
	/**
	 * 
	 * @return The conversion rate bid
	 */
	public double getConversionRateBid() {
		return this.ConversionRateBid;
	}

	/**
	 * 
	 * @param value The conversion rate bid
	 */
	public void setConversionRateBid(double value) {
		this.ConversionRateBid = value;
	}
	

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel keeps no field names, only a sequence. This order must match readFromParcel
        // exactly: one int, then five doubles. Reordering either side shifts every value that
        // follows.
        out.writeInt(this.InstrumentID);
        out.writeDouble(this.Ask);
        out.writeDouble(this.Bid);
        out.writeDouble(this.LastExecution);
        out.writeDouble(this.ConversionRateAsk);
        out.writeDouble(this.ConversionRateBid);
    }

    /**
     * Reads in the same order as writeToParcel. Adding a field means adding it at the same
     * position on both sides.
     */
    private void readFromParcel(Parcel in) {
        this.InstrumentID = in.readInt();
        this.Ask = in.readDouble();
        this.Bid = in.readDouble();
        this.LastExecution = in.readDouble();
        this.ConversionRateAsk = in.readDouble();
        this.ConversionRateBid = in.readDouble();
    }
    
    /**
     * Parcelable needs this public static field named CREATOR. Without it, ETRate cannot be
     * rebuilt from a parcel, including inside ETRatesGroupResponse.
     */
    public static final Parcelable.Creator<ETRate> CREATOR = new Parcelable.Creator<ETRate>() {
        public ETRate createFromParcel(Parcel in) {
            return new ETRate(in);
        }

        public ETRate[] newArray(int size) {
            return new ETRate[size];
        }
    };

	
}

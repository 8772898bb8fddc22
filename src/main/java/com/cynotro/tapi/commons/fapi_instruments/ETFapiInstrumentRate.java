/*
 * Holds one instrument's ask, bid and last executed price together with an active flag. The values
 * are sent through Android Parcels in a fixed order that readFromParcel mirrors, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.cynotro.tapi.commons.fapi_instruments;

import android.os.Parcel;
import android.os.Parcelable;

public class ETFapiInstrumentRate implements Parcelable
{
	private int InstrumentID;
	/**
	 * The prices are boxed Doubles, so they can hold null while unset, unlike the int and boolean
	 * fields.
	 */
	private Double RateAsk;
	private Double RateBid;

	private boolean Active;
	private Double LastExecutedPrice;

	public ETFapiInstrumentRate()
	{

	}

	public ETFapiInstrumentRate(Parcel in)
	{
		readFromParcel(in);
	}

	public int getInstrumentID()
	{
		return InstrumentID;
	}
	
	public void setInstrumentID(int instrumentID)
	{
		this.InstrumentID = instrumentID;
	}
	
	public Double getRateAsk()
	{
		return RateAsk;
	}
	
	public void setRateAsk(Double rateAsk)
	{
		this.RateAsk = rateAsk;
	}
	
	public Double getRateBid()
	{
		return RateBid;
	}
	
	public void setRateBid(Double rateBid)
	{
		this.RateBid = rateBid;
	}
	
	public boolean isActive()
	{
		return Active;
	}
	
	public void setActive(boolean active)
	{
		this.Active = active;
	}
	
	public Double getLastExecutedPrice()
	{
		return LastExecutedPrice;
	}
	
	public void setLastExecutedPrice(Double lastExecutedPrice)
	{
		this.LastExecutedPrice = lastExecutedPrice;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(InstrumentID);
		// writeDouble takes a primitive, so each Double is unboxed here. RateAsk, RateBid and
		// LastExecutedPrice must be non-null when the object is parcelled, because unboxing null
		// throws NullPointerException.
		dest.writeDouble(RateAsk);
		dest.writeDouble(RateBid);
		// Active travels as int 1 or 0; only 1 reads back as true.
		dest.writeInt(Active ? 1 : 0);
		dest.writeDouble(LastExecutedPrice);
	}
	
	private void readFromParcel(Parcel in)
	{
		this.InstrumentID = in.readInt();
		// readDouble returns a primitive that is boxed on assignment, so every price is non-null
		// after unparceling.
		this.RateAsk = in.readDouble();
		this.RateBid = in.readDouble();
		this.Active = (in.readInt() == 1);
		this.LastExecutedPrice = in.readDouble();
	}
	
	public static final Parcelable.Creator<ETFapiInstrumentRate> CREATOR = new Parcelable.Creator<ETFapiInstrumentRate>()
	{
		public ETFapiInstrumentRate createFromParcel(Parcel in)
		{
			return new ETFapiInstrumentRate(in);
		}

		public ETFapiInstrumentRate[] newArray(int size)
		{
			return new ETFapiInstrumentRate[size];
		}
	};
}

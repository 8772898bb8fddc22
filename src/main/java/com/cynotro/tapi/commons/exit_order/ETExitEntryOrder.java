/*
 * Holds one exit entry order as a flat set of public fields with matching getters and setters, and
 * moves it between Android components through a Parcel. writeToParcel and readFromParcel handle
 * the same fourteen fields in the same order. CREATOR rebuilds instances through the Parcel
 * constructor, and a copy constructor gives a field-by-field duplicate.
 */
package com.cynotro.tapi.commons.exit_order;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

@SuppressWarnings("serial")
public class ETExitEntryOrder extends ETTapiObject implements Parcelable {
	
	/**
	 * The fields are public as well as reachable through accessors, so callers may assign them
	 * directly; the parcel order below follows this declaration order.
	 */
	public int OrderID;
	public int CID;
	public double Amount;
	public String OpenDateTime;
	public int InstrumentID;
	public boolean IsBuy;
	public int Leverage;
	public double TakeProfitRate;
	public double StopLossRate;
	public double Rate;
	public int ParentOrderID;
	public double Units;
	public int PendingClosePositionID;
	public int MirrorID;
	

	/**
	 * Leaves every field at its Java default: numbers 0, IsBuy false, OpenDateTime null.
	 */
	public ETExitEntryOrder ()
	{
		
	}
	
	/**
	 * Rebuilds an order from data written by writeToParcel, reading from the parcel's current
	 * position, so the parcel must already be positioned at this object's data.
	 */
	public ETExitEntryOrder (Parcel in)
	{
		readFromParcel(in);
	}
	
	public ETExitEntryOrder (ETExitEntryOrder copy)
	{
		// A null source gives an order with all defaults instead of throwing. Every field is a
		// primitive or an immutable String, so the new order shares no mutable state with the
		// source.
		if(copy != null)
		{
			setOrderID(copy.getOrderID());
			setCID(copy.getCID());
			setAmount(copy.getAmount());
			setOpenDateTime(copy.getOpenDateTime());
			setInstrumentID(copy.getInstrumentID());
			setBuy(copy.isBuy());
			setLeverage(copy.getLeverage());
			setTakeProfitRate(copy.getTakeProfitRate());
			setStopLossRate(copy.getStopLossRate());
			setUnits(copy.getUnits());
			setRate(copy.getRate());
			setParentOrderID(copy.getParentOrderID());
			setPendingClosePositionID(copy.getPendingClosePositionID());
			setMirrorID(copy.getMirrorID());
		}
	}
	
	public double getUnits()
	{
		return Units;
	}
	
	public void setUnits(double units)
	{
		this.Units = units;
	}
	
	public int getOrderID()
	{
		return OrderID;
	}
	
	public void setOrderID(int orderID)
	{
		this.OrderID = orderID;
	}
	
	public int getCID()
	{
		return CID;
	}
	
	public void setCID(int cID)
	{
		this.CID = cID;
	}
	
	public double getAmount()
	{
		return Amount;
	}
	
	public void setAmount(double amount)
	{
		this.Amount = amount;
	}
	
	public String getOpenDateTime()
	{
		return OpenDateTime;
	}
	
	public void setOpenDateTime(String openDateTime)
	{
		this.OpenDateTime = openDateTime;
	}
	
	public int getInstrumentID()
	{
		return InstrumentID;
	}
	
	public void setInstrumentID(int instrumentID)
	{
		InstrumentID = instrumentID;
	}
	
	public boolean isBuy()
	{
		return IsBuy;
	}
	
	public void setBuy(boolean isBuy)
	{
		this.IsBuy = isBuy;
	}
	
	public int getLeverage()
	{
		return Leverage;
	}
	
	public void setLeverage(int leverage)
	{
		this.Leverage = leverage;
	}
	
	public double getTakeProfitRate()
	{
		return TakeProfitRate;
	}
	
	public void setTakeProfitRate(double takeProfitRate)
	{
		this.TakeProfitRate = takeProfitRate;
	}
	
	public double getStopLossRate()
	{
		return StopLossRate;
	}
	
	public void setStopLossRate(double stopLossRate)
	{
		this.StopLossRate = stopLossRate;
	}
	
	public double getRate()
	{
		return Rate;
	}
	
	public void setRate(double rate)
	{
		this.Rate = rate;
	}
	
	public int getParentOrderID()
	{
		return ParentOrderID;
	}

	public void setParentOrderID(int parentOrderID)
	{
		ParentOrderID = parentOrderID;
	}
	
	public int getPendingClosePositionID()
	{
		return PendingClosePositionID;
	}

	public void setPendingClosePositionID(int pendingClosePositionID)
	{
		PendingClosePositionID = pendingClosePositionID;
	}
	
	public int getMirrorID()
	{
		return MirrorID;
	}

	public void setMirrorID(int mirrorID)
	{
		MirrorID = mirrorID;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write sequence is the parcel format: readFromParcel reads the same types in the same
		// order, so adding, removing or reordering a field here needs the same change there, or
		// every later field is read from the wrong bytes.
		dest.writeInt(OrderID);
		dest.writeInt(CID);
		dest.writeDouble(Amount);
		dest.writeString(OpenDateTime);
		dest.writeInt(InstrumentID);
		// IsBuy travels as int 1 or 0; readFromParcel turns only 1 back into true.
		dest.writeInt(IsBuy ? 1 : 0);
		dest.writeInt(Leverage);
		dest.writeDouble(TakeProfitRate);
		dest.writeDouble(StopLossRate);
		dest.writeDouble(Rate);
		dest.writeInt(ParentOrderID);
		dest.writeDouble(Units);
		dest.writeInt(PendingClosePositionID);
		dest.writeInt(MirrorID);
	}
	
	/**
	 * Called only from the Parcel constructor; it assigns fields directly rather than through the
	 * setters.
	 */
	private void readFromParcel(Parcel in)
	{
		this.OrderID = in.readInt();
		this.CID = in.readInt();
		this.Amount = in.readDouble();
		this.OpenDateTime = in.readString();
		this.InstrumentID = in.readInt();
		this.IsBuy = (in.readInt() == 1);
		this.Leverage = in.readInt();
		this.TakeProfitRate = in.readDouble();
		this.StopLossRate = in.readDouble();
		this.Rate = in.readDouble();
		this.ParentOrderID = in.readInt();
		this.Units = in.readDouble();
		this.PendingClosePositionID = in.readInt();
		this.MirrorID = in.readInt();
	}
	
	/**
	 * Android looks up this static field by this exact name to rebuild orders from a parcel, for
	 * example when ETExitEntryOrdersResponse reads its typed list.
	 */
	public static final Parcelable.Creator<ETExitEntryOrder> CREATOR = new Parcelable.Creator<ETExitEntryOrder>()
	{
		public ETExitEntryOrder createFromParcel(Parcel in)
		{
			return new ETExitEntryOrder(in);
		}

		public ETExitEntryOrder[] newArray(int size)
		{
			return new ETExitEntryOrder[size];
		}
	};
}

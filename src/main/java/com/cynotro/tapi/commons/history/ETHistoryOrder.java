/*
 * Holds one historical order record as plain fields with getters and setters, and flattens it to
 * and from an Android Parcel. writeToParcel writes the twelve fields in a fixed order, and
 * readFromParcel, called from the Parcel constructor that CREATOR uses, reads them back in the
 * same order. The two sequences must stay in step, since a Parcel carries no field names and any
 * mismatch shifts every later value.
 */
package com.cynotro.tapi.commons.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

public class ETHistoryOrder extends ETTapiObject implements Parcelable{

	private int OrderID;
	private int CID;
	private double Amount;
	/**
	 * Open and close times are kept as strings; nothing here parses them or checks their format.
	 */
	private String OpenDateTime;
	private String CloseDateTime;
	private int InstrumentID;
	private boolean IsBuy;
	private int Leverage;
	private double TakeProfitRate;
	private double StopLossRate;
	private double Rate;
	private int ParentOrderID;
	
	/**
	 * Leaves every field at its Java default (0, 0.0, false, null) until the setters fill it.
	 */
	public ETHistoryOrder () {
		
	}
	
	public ETHistoryOrder (Parcel in) {
		readFromParcel(in);
	}
	
	public int getOrderID() {
		return this.OrderID;
	}
	
	public void setOrderID(int orderID) {
		this.OrderID = orderID;
	}
	
	public int getCID() {
		return this.CID;
	}
	
	public void setCID(int CID) {
		this.CID = CID;
	}
	
	public double getAmount() {
		return this.Amount;
	}
	
	public void setAmount(double amount) {
		this.Amount = amount;
	}
	
	public String getOpenDateTime() {
		return this.OpenDateTime;
	}
	
	public void setOpenDateTime(String openDateTime) {
		this.OpenDateTime = openDateTime;
	}
	
	public String getCloseDateTime() {
		return this.CloseDateTime;
	}
	
	public void setCloseDateTime(String closeDateTime) {
		this.CloseDateTime = closeDateTime;
	}
	
	public int getInstrumentID() {
		return this.InstrumentID;
	}
	
	public void setInstrumentID(int instrumentID) {
		this.InstrumentID = instrumentID;
	}
	
	public boolean isBuy() {
		return this.IsBuy;
	}
	
	public void setBuy(boolean isBuy) {
		this.IsBuy = isBuy;
	}
	
	public int getLeverage() {
		return this.Leverage;
	}
	
	public void setLeverage(int leverage) {
		this.Leverage = leverage;
	}
	
	public double getTakeProfitRate() {
		return this.TakeProfitRate;
	}
	
	public void setTakeProfitRate(double takeProfitRate) {
		this.TakeProfitRate = takeProfitRate;
	}
	
	public double getStopLossRate() {
		return this.StopLossRate;
	}
	
	public void setStopLossRate(double stopLossRate) {
		this.StopLossRate = stopLossRate;
	}
	
	public double getRate() {
		return this.Rate;
	}
	
	public void setRate(double rate) {
		this.Rate = rate;
	}
	
	public int getParentOrderID() {
		return this.ParentOrderID;
	}
	
	public void setParentOrderID(int parentOrderID) {
		this.ParentOrderID = parentOrderID;
	}
	
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(OrderID);
        out.writeInt(CID);
        out.writeDouble(Amount);
        out.writeString(OpenDateTime);
        out.writeString(CloseDateTime);
        out.writeInt(InstrumentID);
        // The flag is stored as an int, 1 for true and 0 for false.
        out.writeInt(IsBuy ? 1:0);
        out.writeInt(Leverage);
        out.writeDouble(TakeProfitRate);
        out.writeDouble(StopLossRate);
        out.writeDouble(Rate);
        out.writeInt(ParentOrderID);
    }

    private void readFromParcel(Parcel in) {
        this.OrderID = in.readInt();
        this.CID = in.readInt();
        this.Amount = in.readDouble();
        this.OpenDateTime = in.readString();
        this.CloseDateTime = in.readString();
        this.InstrumentID = in.readInt();
        // Only the value 1 reads back as true; 0 or any other int gives false.
        this.IsBuy = in.readInt() == 1;
        this.Leverage = in.readInt();
        this.TakeProfitRate = in.readDouble();
        this.StopLossRate = in.readDouble();
        this.Rate = in.readDouble();
        this.ParentOrderID = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray returns an array
     * of nulls for the caller to fill.
     */
    public static final Creator<ETHistoryOrder> CREATOR = new Creator<ETHistoryOrder>() {
        public ETHistoryOrder createFromParcel(Parcel in) {
            return new ETHistoryOrder(in);
        }

        public ETHistoryOrder[] newArray(int size) {
            return new ETHistoryOrder[size];
        }
    };
	
	
}

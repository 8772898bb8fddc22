package com.cynotro.tapi.commons.stocks;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

/**
 * Stock Order Definition
 */
public class ETStockOrder extends ETTapiObject implements Parcelable{
	
	private int PositionID;
	private int OrderID;
	private boolean IsEntry;
	/**
	 * Kept as the raw string. Nothing here parses it or checks its format.
	 */
	private String OpenDateTime;
	private int CID;
	private double Amount;
	private int MirrorID;
	private boolean IsBuy;
	private int InstrumentID;
	private int Leverage;

	
	/**
	 * Constructor
	 * @param positionID
	 * @param orderID
	 * @param isEntry
	 * @param openDateTime
	 * @param cID
	 * @param amount
	 * @param mirrorID
	 * @param isBuy
	 * @param instrumentID
	 * @param leverage
	 */
	public ETStockOrder(int positionID, int orderID, boolean isEntry, String openDateTime, int cID, double amount, int mirrorID, boolean isBuy, int instrumentID, int leverage) {
    	super();
    	this.PositionID = positionID;
    	this.OrderID = orderID;
    	this.IsEntry = isEntry;
    	this.OpenDateTime = openDateTime;
    	this.CID = cID;
    	this.Amount = amount;
    	this.MirrorID = mirrorID;
    	this.IsBuy = isBuy;
    	this.InstrumentID = instrumentID;
    	this.Leverage = leverage;
    }
	
	
	/**
	 * Constructor
	 */
	public ETStockOrder() {
    	super();
    }

    /**
     * Constructor with values from parcel
     * @param in Data to instantiate the order with
     */
    public ETStockOrder(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Copy constructor
     * @param source
     */
    public ETStockOrder(ETStockOrder source) {
        super();
        // A null source leaves every field at its default: ids and amounts 0, flags false,
        // OpenDateTime null.
        if (source == null) {
			return;
		}
        
        this.PositionID = source.getPositionID();
        this.CID = source.getCID();
        this.Amount = source.getAmount();
        // The String reference is shared, but Strings are immutable, so changing one order never
        // changes the other.
        this.OpenDateTime = source.getOpenDateTime();
        this.InstrumentID = source.getInstrumentID();
        this.IsBuy = source.isBuy();
        this.Leverage = source.getLeverage();
        this.MirrorID = source.getMirrorID();
        this.OrderID = source.getOrderID();
        this.IsEntry = source.isEntry();
    }


	/**
	 * Gets the position id
	 * @return the position id
	 */
	public int getPositionID() {
		return this.PositionID;
	}
	
	
	/**
	 * Sets the position id
	 * @param value The position id
	 */
	public void setPositionID(int value) {
		this.PositionID = value;
	}
	

	/**
	 * Gets the order id
	 * @return The order id
	 */
	public int getOrderID() {
		return this.OrderID;
	}
	
	
	/**
	 * Sets the order id
	 * @param value The order id
	 */
	public void setOrderID(int value) {
		this.OrderID = value;
	}
	
	
	/**
	 * Gets is entry
	 * @return Is entry
	 */
	public boolean isEntry() {
		return this.IsEntry;
	}
	
	/**
	 * Sets is entry
	 * @param value is entry
	 */
	public void setEntry(boolean value) {
		this.IsEntry = value;
	}
	
	/**
	 * Gets the open date time
	 * @return Open date time
	 */
	public String getOpenDateTime() {
		return this.OpenDateTime;
	}
	
	/**
	 * Sets the open date time
	 * @param value The open date time
	 */
	public void setOpenDateTime(String value) {
		this.OpenDateTime = value;
	}
	
	/**
	 * Gets the CID
	 * @return The CID
	 */
	public int getCID() {
		return this.CID;
	}
	
	
	/**
	 * Sets the CID
	 * @param value The CID
	 */
	public void setCID(int value) {
		this.CID = value;
	}
	
	/**
	 * Gets the amount
	 * @return The amount
	 */
	public double getAmount() {
		return this.Amount;
	}
	
	
	/**
	 * Sets the amount
	 * @param value The amount
	 */
	public void setAmount(double value) {
		this.Amount = value;
	}
	
	
	/**
	 * Gets the mirror id
	 * @return The mirror id
	 */
	public int getMirrorID() {
		return this.MirrorID;
	}
	
	
	/**
	 * Sets the mirror id
	 * @param value The mirror id
	 */
	public void setMirrorID(int value) {
		this.MirrorID = value;
	}
	
	
	/**
	 * Gets is buy
	 * @return Is buy
	 */
	public boolean isBuy() {
		return this.IsBuy;
	}
	
	
	/**
	 * Sets is buy
	 * @param value Is buy
	 */
	public void setBuy(boolean value) {
		this.IsBuy = value;
	}
	
	
	/**
	 * Gets the instrument id
	 * @return The instrument id
	 */
	public int getInstrumentID() {
		return this.InstrumentID;
	}
	
	
	/**
	 * Sets the instrument id
	 * @param value The instrument id
	 */
	public void setInstrumentID(int value) {
		this.InstrumentID = value;
	}
	
	
	/**
	 * Gets the leverage
	 * @return The leverage
	 */
	public int getLeverage() {
		return this.Leverage;
	}
	
	
	/**
	 * Sets the leverage
	 * @param value The leverage
	 */
	public void setLeverage(int value) {
		this.Leverage = value;
	}

	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    	// The parcel order differs from the declaration order. readFromParcel must keep this exact
    	// sequence, because Parcel stores no field names.
    	out.writeInt(this.PositionID);
    	out.writeInt(this.CID);
    	out.writeDouble(this.Amount);
    	// writeString accepts null, and readString gives it back as null.
    	out.writeString(this.OpenDateTime);
    	out.writeInt(this.InstrumentID);
    	// Booleans travel as the ints 1 or 0.
    	out.writeInt((this.IsBuy ? 1 : 0));
    	out.writeInt(this.Leverage);
    	out.writeInt(this.MirrorID);
    	out.writeInt(this.OrderID);
    	out.writeInt((this.IsEntry ? 1 : 0));
    }

    
    /**
     * Reads in the same sequence that writeToParcel writes: PositionID, CID, Amount, OpenDateTime,
     * InstrumentID, IsBuy, Leverage, MirrorID, OrderID, IsEntry.
     */
    private void readFromParcel(Parcel in) {
    	this.PositionID = in.readInt();
    	this.CID = in.readInt();
    	this.Amount = in.readDouble();
    	this.OpenDateTime = in.readString();
    	this.InstrumentID = in.readInt();
    	// Only 1 reads as true. Any other int, such as 2, reads as false.
    	this.IsBuy = (in.readInt() == 1 ? true : false);
    	this.Leverage = in.readInt();
    	this.MirrorID = in.readInt();
    	this.OrderID = in.readInt();
    	this.IsEntry = (in.readInt() == 1 ? true : false);
    }

    
    /**
     * Parcelable needs this public static field named CREATOR, so that parcelled orders can be
     * rebuilt.
     */
    public static final Parcelable.Creator<ETStockOrder> CREATOR = new Parcelable.Creator<ETStockOrder>() {
        public ETStockOrder createFromParcel(Parcel in) {
            return new ETStockOrder(in);
        }

        public ETStockOrder[] newArray(int size) {
            return new ETStockOrder[size];
        }
    };
    
}

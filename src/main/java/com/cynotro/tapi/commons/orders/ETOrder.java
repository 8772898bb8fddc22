package com.cynotro.tapi.commons.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

/**
 * This class represents an cynoTro order. <br>
 *
 */
public class ETOrder extends ETTapiObject implements Parcelable {

	/**
	 * Returns the units for the position.
	 *
	 */
	public double getUnits() {
		return Units;
	}

	/**
	 * Sets the units for the position.
	 *
	 */
	public void setUnits(double units) {
		Units = units;
	}

	/**
	 * The fields are public and the setters do no checking, so any value is stored as given,
	 * including zero or negative IDs, rates and units.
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

	/**
	 * Returns the ID of this order.
	 *
	 */
	public int getOrderID() {
		return OrderID;
	}

	/**
	 * Sets the ID for this order.
	 *
	 */
	public void setOrderID(int orderID) {
		this.OrderID = orderID;
	}

	/**
	 * Returns the CID of this order.
	 *
	 */
	public int getCID() {
		return CID;
	}

	/**
	 * Sets the CID of this order.
	 *
	 */
	public void setCID(int cID) {
		CID = cID;
	}

	/**
	 * Returns the amount (in account currency) invested.
	 *
	 */
	public double getAmount() {
		return Amount;
	}

	/**
	 * Sets the amount (in account currency) invested
	 *
	 */
	public void setAmount(double amount) {
		Amount = amount;
	}

	/**
	 * Returns the open date and time of the order.
	 *
	 */
	public String getOpenDateTime() {
		return OpenDateTime;
	}

	/**
	 * Sets the open date and time of the order.
	 *
	 */
	public void setOpenDateTime(String openDateTime) {
		OpenDateTime = openDateTime;
	}

	/**
	 * Returns the instrument id.
	 *
	 */
	public int getInstrumentID() {
		return InstrumentID;
	}

	/**
	 * Sets the instrument id.
	 *
	 */
	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}

	/**
	 * Returns if this order is a buy order.
	 *
	 */
	public boolean isBuy() {
		return IsBuy;
	}

	/**
	 * Sets if this order is a buy order.
	 *
	 */
	public void setBuy(boolean isBuy) {
		IsBuy = isBuy;
	}

	/**
	 * Returns the leverage of the position.
	 *
	 */
	public int getLeverage() {
		return Leverage;
	}

	/**
	 * Sets the leverage of the position.
	 *
	 */
	public void setLeverage(int leverage) {
		Leverage = leverage;
	}

	/**
	 * Returns the take profit rate.
	 *
	 */
	public double getTakeProfitRate() {
		return TakeProfitRate;
	}

	/**
	 * Sets the take profit rate.
	 *
	 */
	public void setTakeProfitRate(double takeProfitRate) {
		TakeProfitRate = takeProfitRate;
	}

	/**
	 * Returns the stop loss rate.
	 *
	 */
	public double getStopLossRate() {
		return StopLossRate;
	}

	/**
	 * Sets the stop loss rate.
	 *
	 */
	public void setStopLossRate(double stopLossRate) {
		StopLossRate = stopLossRate;
	}

	/**
	 * Returns the rate you want to open the order.
	 *
	 */
	public double getRate() {
		return Rate;
	}

	/**
	 * Sets the rate you want to open the order.
	 *
	 */
	public void setRate(double rate) {
		Rate = rate;
	}

	/**
	 * Returns the ID of the parent order.
	 *
	 */
	public int getParentOrderID() {
		return ParentOrderID;
	}

	/**
	 * Sets the ID of the parent order.
	 *
	 */
	public void setParentOrderID(int parentOrderID) {
		ParentOrderID = parentOrderID;
	}

	/**
	 * Empty constructor
	 */
	public ETOrder() {
		super();
	}

	/**
	 * Copy constructor
	 */
	public ETOrder(ETOrder mOrder) {
		super();
		// A null source leaves every field at its default: zero for numbers, false for IsBuy and
		// null for OpenDateTime. OpenDateTime is shared with the source, which is harmless since
		// strings are immutable.
		if (mOrder != null) {
			this.OrderID = mOrder.getOrderID();
			this.CID = mOrder.getCID();
			this.Amount = mOrder.getAmount();
			this.OpenDateTime = mOrder.getOpenDateTime();
			this.InstrumentID = mOrder.getInstrumentID();
			this.IsBuy = mOrder.isBuy();
			this.Leverage = mOrder.getLeverage();
			this.TakeProfitRate = mOrder.getTakeProfitRate();
			this.StopLossRate = mOrder.getStopLossRate();
			this.Units = mOrder.getUnits();
			this.Rate = mOrder.getRate();
			this.ParentOrderID = mOrder.getParentOrderID();
		}
	}

	/**
	 * Constructor from Parcel.
	 */
	public ETOrder(Parcel src) {
		super();
		readFromParcel(src);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the parcel format, and readFromParcel reads the same twelve values in
	 * the same order. Adding, removing or moving a field on one side only shifts every later
	 * value.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(OrderID);
		out.writeInt(CID);
		out.writeDouble(Amount);
		out.writeString(OpenDateTime);
		out.writeInt(InstrumentID);
		// IsBuy is sent as an int: 1 for true, 0 for false.
		out.writeInt(IsBuy ? 1 : 0);
		out.writeInt(Leverage);
		out.writeDouble(TakeProfitRate);
		out.writeDouble(StopLossRate);
		out.writeDouble(Rate);
		out.writeInt(ParentOrderID);
		// Units is written last, after ParentOrderID, and the read side keeps it in that same
		// position.
		out.writeDouble(Units);
	}

	public static final Parcelable.Creator<ETOrder> CREATOR = new Parcelable.Creator<ETOrder>() {
		public ETOrder createFromParcel(Parcel src) {
			return new ETOrder(src);
		}

		public ETOrder[] newArray(int size) {
			return new ETOrder[size];
		}
	};

	private void readFromParcel(Parcel in) {
		OrderID = in.readInt();
		CID = in.readInt();
		Amount = in.readDouble();
		OpenDateTime = in.readString();
		InstrumentID = in.readInt();
		// Any value other than 1 reads back as false.
		IsBuy = in.readInt() == 1 ? true : false;
		Leverage = in.readInt();
		TakeProfitRate = in.readDouble();
		StopLossRate = in.readDouble();
		Rate = in.readDouble();
		ParentOrderID = in.readInt();
		Units = in.readDouble();
	}
}

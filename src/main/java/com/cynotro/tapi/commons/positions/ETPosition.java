package com.cynotro.tapi.commons.positions;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

/**
 * Position record that can be passed between Android components as a Parcel. writeToParcel and
 * readFromParcel must handle the same fields in the same order, because the parcel holds only
 * values and no field names.
 */
public class ETPosition extends ETTapiObject implements Parcelable{

	
	
	private int PositionID;
	private int CID;
	private double Amount;
	private String OpenDateTime;
	private double OpenRate;
	private int InstrumentID;
	private boolean IsBuy;
	private int Leverage;
	private double TakeProfitRate;
	private double StopLossRate;
	private int MirrorID;
	private int OrderID;
	private int ParentPositionID;
	private double Units;
	private double TotalFees;
	
	/**
	 * Written last and read last in the parcel, after TotalFees.
	 */
	private double InitialAmountInDollars;

	public ETPosition(){
		
	}
	
	/**
	 * Fills the fields from a parcel produced by writeToParcel. The read order must match the
	 * write order exactly.
	 */
	public ETPosition(Parcel in){
		readFromParcel(in);
	}
	
	/**
	 * Copy constructor. A null source leaves every field at its default (0, false or null). All
	 * fields are primitives or a String, so the copy does not share mutable state with the source.
	 */
	public ETPosition(ETPosition position){
		if(position != null){
			this.PositionID = position.getPositionID();
			this.CID = position.getCID();
			this.Amount = position.getAmount();
			this.OpenDateTime = position.getOpenDateTime();
			this.OpenRate = position.getOpenRate();
			this.InstrumentID = position.getInstrumentID();
			this.IsBuy = position.isBuy();
			this.Leverage = position.getLeverage();
			this.TakeProfitRate = position.getTakeProfitRate();
			this.StopLossRate = position.getStopLossRate();
			this.MirrorID = position.getMirrorID();
			this.OrderID = position.getOrderID();
			this.ParentPositionID = position.getParentPositionID();
			this.Units = position.getUnits();
			this.TotalFees = position.getTotalFees();
			this.InitialAmountInDollars = position.getInitialAmountInDollars();
		}
	}


	
	
	@Override
	public int describeContents() {
		return 0;
	}

	public double getInitialAmountInDollars() {
		return InitialAmountInDollars;
	}

	public void setInitialAmountInDollars(double initialAmountInDollars) {
		InitialAmountInDollars = initialAmountInDollars;
	}

	/**
	 * Get the position id.
	 * @return position id
	 */
	public int getPositionID() {
		return PositionID;
	}

	/**
	 * Set the position id
	 * @param positionID position id
	 */
	public void setPositionID(int positionID) {
		PositionID = positionID;
	}

	/**
	 * Get the customer id
	 * @return customer id
	 */
	public int getCID() {
		return CID;
	}

	/**
	 * Set the customer id
	 * @param CID customer id
	 */
	public void setCID(int CID) {
		this.CID = CID;
	}

	/**
	 * Get the position amount
	 * @return position amount
	 */
	public double getAmount() {
		return Amount;
	}

	/**
	 * Set the position Amount 
	 * @param amount position amount
	 */
	public void setAmount(double amount) {
		Amount = amount;
	}

	/**
	 * Get the position open date
	 * @return position open date
	 */
	public String getOpenDateTime() {
		return OpenDateTime;
	}

	/**
	 * Set the position open date
	 * @param openDateTime position open date
	 */
	public void setOpenDateTime(String openDateTime) {
		OpenDateTime = openDateTime;
	}

	/**
	 * Get the open rate
	 * @return open rate
	 */
	public double getOpenRate() {
		return OpenRate;
	}

	/**
	 * Set the open rate
	 * @param openRate open rate
	 */
	public void setOpenRate(double openRate) {
		OpenRate = openRate;
	}

	/**
	 * Get the instrument id
	 * @return instrument id
	 */
	public int getInstrumentID() {
		return InstrumentID;
	}

	/**
	 * Set the instrument id
	 * @param instrumentID instrument id
	 */
	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}

	/**
	 * Get indication if the position is buy 
	 * @return indication if the position is buy
	 */
	public boolean isBuy() {
		return IsBuy;
	}

	/**
	 * Set indication if the position is buy
	 * @param isBuy indication if the position is buy
	 */
	public void setBuy(boolean isBuy) {
		IsBuy = isBuy;
	}

	/**
	 * Get the position leverage
	 * @return position leverage
	 */
	public int getLeverage() {
		return Leverage;
	}

	/**
	 * Set the position leverage
	 * @param leverage position leverage
	 */
	public void setLeverage(int leverage) {
		Leverage = leverage;
	}

	/**
	 * Get the take profit rate
	 * @return take profit rate
	 */
	public double getTakeProfitRate() {
		return TakeProfitRate;
	}

	/**
	 * Set the take profit rate
	 * @param takeProfitRate take profit rate
	 */
	public void setTakeProfitRate(double takeProfitRate) {
		TakeProfitRate = takeProfitRate;
	}

	/**
	 * Get the stop loss rate
	 * @return stop loss rate
	 */
	public double getStopLossRate() {
		return StopLossRate;
	}

	/**
	 * Set the stop loss rate
	 * @param stopLossRate stop loss rate
	 */
	public void setStopLossRate(double stopLossRate) {
		StopLossRate = stopLossRate;
	}

	/**
	 * Get the mirror id
	 * @return mirror id
	 */
	public int getMirrorID() {
		return MirrorID;
	}

	/**
	 * Set the mirror id
	 * @param mirrorID mirror id
	 */
	public void setMirrorID(int mirrorID) {
		MirrorID = mirrorID;
	}

	/**
	 * Get the order id
	 * @return order id
	 */
	public int getOrderID() {
		return OrderID;
	}

	/**
	 * Set the order id
	 * @param orderID order id
	 */
	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	/**
	 * Get the parent position id
	 * @return parent position id
	 */
	public int getParentPositionID() {
		return ParentPositionID;
	}

	/**
	 * Set the parent position id
	 * @param parentPositionID parent position id
	 */
	public void setParentPositionID(int parentPositionID) {
		ParentPositionID = parentPositionID;
	}

	/**
	 * Get the units
	 * @return units
	 */
	public double getUnits() {
		return Units;
	}

	/**
	 * Set the units
	 * @param units units
	 */
	public void setUnits(double units) {
		Units = units;
	}

	/**
	 * Get total fees
	 * @return total fees
	 */
	public double getTotalFees() {
		return TotalFees;
	}

	/**
	 * Set total fees
	 * @param totalFees total fees
	 */
	public void setTotalFees(double totalFees) {
		TotalFees = totalFees;
	}

	/**
	 * The order of these writes is the parcel layout. If a field is added, removed or moved here
	 * without the same change in readFromParcel, every later value is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(PositionID);
		out.writeInt(CID);
		out.writeDouble(Amount);
		// OpenDateTime may be null. writeString accepts null, and readString gives it back as
		// null.
		out.writeString(OpenDateTime);
		out.writeDouble(OpenRate);
		out.writeInt(InstrumentID);
		// The boolean is stored as the int 1 or 0. readFromParcel treats only 1 as true.
		out.writeInt(IsBuy ? 1 : 0);
		out.writeInt(Leverage);
		out.writeDouble(TakeProfitRate);
		out.writeDouble(StopLossRate);
		out.writeInt(MirrorID);
		out.writeInt(OrderID);
		out.writeInt(ParentPositionID);
		out.writeDouble(Units);
		out.writeDouble(TotalFees);
		out.writeDouble(InitialAmountInDollars);
	}
	
	/**
	 * Reads in the same order that writeToParcel writes.
	 */
	private void readFromParcel(Parcel in){
		PositionID = in.readInt();
		CID = in.readInt();
		Amount = in.readDouble();
		OpenDateTime = in.readString();
		OpenRate = in.readDouble();
		InstrumentID = in.readInt();
		IsBuy = in.readInt() == 1;
		Leverage = in.readInt();
		TakeProfitRate = in.readDouble();
		StopLossRate = in.readDouble();
		MirrorID = in.readInt();
		OrderID = in.readInt();
		ParentPositionID = in.readInt();
		Units = in.readDouble();
		TotalFees = in.readDouble();
		InitialAmountInDollars = in.readDouble();
	}
	
	/**
	 * Android looks up this field by the name CREATOR to rebuild instances and arrays from a
	 * parcel.
	 */
	public static final Parcelable.Creator<ETPosition> CREATOR
	= new Parcelable.Creator<ETPosition>() {
		public ETPosition createFromParcel(Parcel in) {
			return new ETPosition(in);
		}
		
		public ETPosition[] newArray(int size) {
			return new ETPosition[size];
		}
	};

	
}

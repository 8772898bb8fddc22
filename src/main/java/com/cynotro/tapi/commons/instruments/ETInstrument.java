/*
 * Stores one instrument's numeric settings (IDs, precision, margin, position limits, allowed
 * leverages, default leverage, stop-loss cap and several groups of buy/sell fees) and carries them
 * across Android Parcels. writeToParcel and readFromParcel walk the fields in one fixed sequence
 * that differs from the declaration order, and the two must stay in step. The copy constructor
 * duplicates every primitive field but shares the Leverages list with its source. Getters and
 * setters are plain field access with no validation.
 */
package com.cynotro.tapi.commons.instruments;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

import java.util.ArrayList;
import java.util.List;

public class ETInstrument extends ETTapiObject implements Parcelable {
	private int InstrumentID;
	private double SellEndOfWeekFee;
	private double BuyEndOfWeekFee;
	private int Precision;
	private int TypeID;
	private double UnitMargin;
	/**
	 * IsActive and IsDelisted travel through the Parcel as ints, because this class writes
	 * booleans with writeInt.
	 */
	private boolean IsActive;
	private boolean IsDelisted;
	/**
	 * Leverages is the only reference field. It stays null until it is set or read from a Parcel,
	 * and getLeverages hands out the stored list itself, so callers that modify it change this
	 * instrument.
	 */
	private List<Integer> Leverages;
	private double BuyOverNightFee;
	private double SellOverNightFee;	
	private int MaxPositionUnits;
	private int MinPositionAmount;
	private int BuyCurrencyID;
	private int SellCurrencyID;
	private int DefaultLeverage;
	private double MaxStopLossPercentage; 
	/**
	 * These eight leveraged and non-leveraged fees are stored independently of the four plain fee
	 * fields above; nothing here derives one group from the other.
	 */
	private double NonLeveragedBuyEndOfWeekFee; 
	private double NonLeveragedBuyOverNightFee; 
	private double NonLeveragedSellEndOfWeekFee;
	private double NonLeveragedSellOverNightFee;
	private double LeveragedBuyEndOfWeekFee; 
	private double LeveragedBuyOverNightFee; 
	private double LeveragedSellEndOfWeekFee;
	private double LeveragedSellOverNightFee;
	
	
	public ETInstrument(){ }
	
	public ETInstrument(Parcel parcel){
		readFromParcel(parcel);
	}
	
	/**
	 * Copies every field from source, which must not be null because its getters are called
	 * directly. Leverages receives the same list object the source holds, so adding to or removing
	 * from one instrument's leverage list is seen by the other; all other fields are primitives
	 * and are copied by value.
	 */
	public ETInstrument(ETInstrument source){		
		InstrumentID = source.getInstrumentID();
		SellEndOfWeekFee = source.getSellEndOfWeekFee();
		BuyEndOfWeekFee = source.getBuyEndOfWeekFee();
		Precision = source.getPrecision();
		TypeID = source.getTypeID();
		UnitMargin = source.getUnitMargin();
		IsActive = source.isActive();
		IsDelisted = source.isDelisted();
		Leverages = source.getLeverages();
		BuyOverNightFee = source.getBuyOverNightFee();
		SellOverNightFee = source.getSellOverNightFee();		
		MaxPositionUnits=source.getMaxPositionUnits();
		MinPositionAmount=source.getMinPositionAmount();
		BuyCurrencyID = source.getBuyCurrencyID();
		SellCurrencyID = source.getSellCurrencyID();
		DefaultLeverage=source.getDefaultLeverage();
		MaxStopLossPercentage=source.getMaxStopLossPercentage();
		
		NonLeveragedBuyEndOfWeekFee = source.getNonLeveragedBuyEndOfWeekFee(); 
		NonLeveragedBuyOverNightFee = source.getNonLeveragedBuyOverNightFee(); 
		NonLeveragedSellEndOfWeekFee = source.getNonLeveragedSellEndOfWeekFee();
		NonLeveragedSellOverNightFee = source.getNonLeveragedSellOverNightFee();
		LeveragedBuyEndOfWeekFee = source.getLeveragedBuyEndOfWeekFee(); 
		LeveragedBuyOverNightFee = source.getLeveragedBuyOverNightFee(); 
		LeveragedSellEndOfWeekFee = source.getLeveragedSellEndOfWeekFee();
		LeveragedSellOverNightFee = source.getLeveragedSellOverNightFee();
	}
	
	
	public boolean isDelisted() {
		return IsDelisted;
	}

	public void setIsDelisted(boolean isDelisted) {
		this.IsDelisted = isDelisted;
	}

	public double getNonLeveragedBuyEndOfWeekFee() {
		return NonLeveragedBuyEndOfWeekFee;
	}

	public void setNonLeveragedBuyEndOfWeekFee(double nonLeveragedBuyEndOfWeekFee) {
		NonLeveragedBuyEndOfWeekFee = nonLeveragedBuyEndOfWeekFee;
	}

	public double getNonLeveragedBuyOverNightFee() {
		return NonLeveragedBuyOverNightFee;
	}

	public void setNonLeveragedBuyOverNightFee(double nonLeveragedBuyOverNightFee) {
		NonLeveragedBuyOverNightFee = nonLeveragedBuyOverNightFee;
	}

	public double getNonLeveragedSellEndOfWeekFee() {
		return NonLeveragedSellEndOfWeekFee;
	}

	public void setNonLeveragedSellEndOfWeekFee(double nonLeveragedSellEndOfWeekFee) {
		NonLeveragedSellEndOfWeekFee = nonLeveragedSellEndOfWeekFee;
	}

	public double getNonLeveragedSellOverNightFee() {
		return NonLeveragedSellOverNightFee;
	}

	public void setNonLeveragedSellOverNightFee(double nonLeveragedSellOverNightFee) {
		NonLeveragedSellOverNightFee = nonLeveragedSellOverNightFee;
	}

	public double getLeveragedBuyEndOfWeekFee() {
		return LeveragedBuyEndOfWeekFee;
	}

	public void setLeveragedBuyEndOfWeekFee(double leveragedBuyEndOfWeekFee) {
		LeveragedBuyEndOfWeekFee = leveragedBuyEndOfWeekFee;
	}

	public double getLeveragedBuyOverNightFee() {
		return LeveragedBuyOverNightFee;
	}

	public void setLeveragedBuyOverNightFee(double leveragedBuyOverNightFee) {
		LeveragedBuyOverNightFee = leveragedBuyOverNightFee;
	}

	public double getLeveragedSellEndOfWeekFee() {
		return LeveragedSellEndOfWeekFee;
	}

	public void setLeveragedSellEndOfWeekFee(double leveragedSellEndOfWeekFee) {
		LeveragedSellEndOfWeekFee = leveragedSellEndOfWeekFee;
	}

	public double getLeveragedSellOverNightFee() {
		return LeveragedSellOverNightFee;
	}

	public void setLeveragedSellOverNightFee(double leveragedSellOverNightFee) {
		LeveragedSellOverNightFee = leveragedSellOverNightFee;
	}
	public int getDefaultLeverage() {
		return DefaultLeverage;
	}

	public void setDefaultLeverage(int defaultLeverage) {
		DefaultLeverage = defaultLeverage;
	}
	public double getMaxStopLossPercentage() {
		return MaxStopLossPercentage;
	}

	public void setMaxStopLossPercentage(double maxStopLossPercentage) {
		MaxStopLossPercentage = maxStopLossPercentage;
	}
	public int getBuyCurrencyID() {
		return BuyCurrencyID;
	}

	public void setBuyCurrencyID(int buyCurrencyID) {
		BuyCurrencyID = buyCurrencyID;
	}

	public int getSellCurrencyID() {
		return SellCurrencyID;
	}

	public void setSellCurrencyID(int sellCurrencyID) {
		SellCurrencyID = sellCurrencyID;
	}

	public int getMaxPositionUnits() {
		return MaxPositionUnits;
	}

	public void setMaxPositionUnits(int maxPositionUnits) {
		MaxPositionUnits = maxPositionUnits;
	}

	public int getMinPositionAmount() {
		return MinPositionAmount;
	}

	public void setMinPositionAmount(int minPositionAmount) {
		MinPositionAmount = minPositionAmount;
	}

	public int getInstrumentID() {
		return InstrumentID;
	}

	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}

	public double getSellEndOfWeekFee() {
		return SellEndOfWeekFee;
	}

	public void setSellEndOfWeekFee(double sellEndOfWeekFee) {
		SellEndOfWeekFee = sellEndOfWeekFee;
	}

	public double getBuyEndOfWeekFee() {
		return BuyEndOfWeekFee;
	}

	public void setBuyEndOfWeekFee(double buyEndOfWeekFee) {
		BuyEndOfWeekFee = buyEndOfWeekFee;
	}

	public int getPrecision() {
		return Precision;
	}

	public void setPrecision(int precision) {
		Precision = precision;
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public double getUnitMargin() {
		return UnitMargin;
	}

	public void setUnitMargin(double unitMargin) {
		UnitMargin = unitMargin;
	}

	public boolean isActive() {
		return IsActive;
	}

	public void setActive(boolean isActive) {
		IsActive = isActive;
	}

	/**
	 * Returns the stored list itself, not a copy; it is null on an instance built with the default
	 * constructor and never given a list.
	 */
	public List<Integer> getLeverages() {
		return Leverages;
	}

	/**
	 * Keeps the caller's list by reference, with no copy and no null check.
	 */
	public void setLeverages(List<Integer> leverages) {
		Leverages = leverages;
	}

	public double getBuyOverNightFee() {
		return BuyOverNightFee;
	}

	public void setBuyOverNightFee(double buyOverNightFee) {
		BuyOverNightFee = buyOverNightFee;
	}

	public double getSellOverNightFee() {
		return SellOverNightFee;
	}

	public void setSellOverNightFee(double sellOverNightFee) {
		SellOverNightFee = sellOverNightFee;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(InstrumentID);
		out.writeDouble(SellEndOfWeekFee);
		out.writeDouble(BuyEndOfWeekFee);
		out.writeInt(Precision);
		out.writeInt(TypeID);
		out.writeDouble(UnitMargin);
		// true becomes 1 and false 0; readFromParcel treats only 1 as true, so any other stored
		// int reads back as false.
		out.writeInt(IsActive?1:0);		
		out.writeInt(IsDelisted?1:0);	
		out.writeList(Leverages);
		out.writeDouble(BuyOverNightFee);
		out.writeDouble(SellOverNightFee);
		out.writeInt(MaxPositionUnits);
		out.writeInt(MinPositionAmount);
		// MaxStopLossPercentage is written before DefaultLeverage, the reverse of the field and
		// copy-constructor order; readFromParcel also reads the double first.
		out.writeDouble(MaxStopLossPercentage);
		out.writeInt(DefaultLeverage);
		out.writeDouble(NonLeveragedBuyEndOfWeekFee);
		out.writeDouble(NonLeveragedBuyOverNightFee);
		out.writeDouble(NonLeveragedSellEndOfWeekFee);
		out.writeDouble(NonLeveragedSellOverNightFee);
		out.writeDouble(LeveragedBuyEndOfWeekFee);
		out.writeDouble(LeveragedBuyOverNightFee);
		out.writeDouble(LeveragedSellEndOfWeekFee);
		out.writeDouble(LeveragedSellOverNightFee);
		
	}
	
	/**
	 * CREATOR is the static field Android looks up by name to rebuild an ETInstrument from a
	 * Parcel; newArray only allocates an array whose slots are all null.
	 */
	public static final Parcelable.Creator<ETInstrument> CREATOR = new Parcelable.Creator<ETInstrument>() {
        public ETInstrument createFromParcel(Parcel in) {
            return new ETInstrument(in);
        }

        public ETInstrument[] newArray(int size) {
            return new ETInstrument[size];
        }
    };

	/**
	 * Called only from the Parcel constructor on a fresh object, so every field is overwritten
	 * from the stream and Leverages is always null on entry.
	 */
	private void readFromParcel(Parcel in) {

		InstrumentID = in.readInt();
		SellEndOfWeekFee = in.readDouble();
		BuyEndOfWeekFee = in.readDouble();
		Precision = in.readInt();
		TypeID = in.readInt();
		UnitMargin = in.readDouble();
		IsActive = in.readInt()==1?true:false;
		IsDelisted = in.readInt()==1?true:false;
		// readList fills an existing list, so it must not be null
		if (Leverages == null) {
			Leverages = new ArrayList<Integer>();
		}
		// Integer's class loader resolves the element type tags that writeList stored.
		in.readList(Leverages, Integer.class.getClassLoader());
		BuyOverNightFee = in.readDouble();
		SellOverNightFee = in.readDouble();	
		MaxPositionUnits=in.readInt();
		MinPositionAmount=in.readInt();
		// Read before DefaultLeverage to match the write order; swapping these two reads would
		// scramble both values and every field after them.
		MaxStopLossPercentage=in.readDouble();
		DefaultLeverage=in.readInt();
		NonLeveragedBuyEndOfWeekFee = in.readDouble();
		NonLeveragedBuyOverNightFee = in.readDouble();
		NonLeveragedSellEndOfWeekFee = in.readDouble();
		NonLeveragedSellOverNightFee = in.readDouble();
		LeveragedBuyEndOfWeekFee = in.readDouble();
		LeveragedBuyOverNightFee = in.readDouble();
		LeveragedSellEndOfWeekFee = in.readDouble();
		LeveragedSellOverNightFee = in.readDouble();
	}
}

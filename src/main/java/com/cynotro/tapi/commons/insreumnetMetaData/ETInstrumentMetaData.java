/*
 * Holds an instrument's descriptive data, including a list of image entries and a nested business
 * summary, and supports copying and Android Parcel transport. Gson annotations map the JSON keys
 * Images and SymbolFull onto fields. The copy constructor builds new image entries but reuses the
 * same summary object. writeToParcel and readFromParcel move all ten fields in one shared order
 * that differs from the order the fields are declared in.
 */
package com.cynotro.tapi.commons.insreumnetMetaData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ETInstrumentMetaData implements Parcelable{
	
	private int InstrumentID;
	private String InstrumentDisplayName; 
	private String InstrumentName; 
	private String Ticker; 
	private int InstrumentTypeID;
	private double ExchangeID; 
	private int StocksIndustryID; 
	@SerializedName("Images") 
	private List<ETInstrumentMetaDataImages> Images; 
	/**
	 * Gson reads the JSON key SymbolFull into this field, so the JSON name and the getter name
	 * differ.
	 */
	@SerializedName("SymbolFull")
	private String Symbol;
	/**
	 * Package-private with no getter or setter here; the copy constructor and the parcel code
	 * reach it directly.
	 */
	ETInstrumentMetaDataBusinessSummary BusinessSummary;
	
	public ETInstrumentMetaData() {
	}
	
	/**
	 * A null source yields an object with default values and Images left null. Otherwise each
	 * non-null image is copied through its own copy constructor, so the two objects share no image
	 * entries, while BusinessSummary is the same object in both.
	 */
	public ETInstrumentMetaData(ETInstrumentMetaData etInstrumentMD) {
		if(etInstrumentMD!=null){
			this.InstrumentID = etInstrumentMD.getInstrumentID();
			this.InstrumentName = etInstrumentMD.getInstrumentName();
			this.InstrumentDisplayName = etInstrumentMD.getInstrumentDisplayName();
			this.Ticker = etInstrumentMD.getTicker();
			this.InstrumentTypeID = etInstrumentMD.getInstrumentTypeID();
			this.ExchangeID = etInstrumentMD.getExchangeID();
			this.Symbol = etInstrumentMD.getSymbol();
			this.StocksIndustryID = etInstrumentMD.getStocksIndustryID();
			this.BusinessSummary = etInstrumentMD.BusinessSummary;
			
			// Images is always a fresh list here, empty when the source has none. Null entries in
			// the source are dropped, so the copy can be shorter: three source entries with one
			// null give two.
			this.Images = new ArrayList<ETInstrumentMetaDataImages>();
			if(etInstrumentMD.getImages() != null){
				for(int i=0 ; i<etInstrumentMD.getImages().size();i++){
					if(etInstrumentMD.getImages().get(i)!=null){
						this.Images.add(new ETInstrumentMetaDataImages(etInstrumentMD.getImages().get(i)));
					}
				}
			}
			
		}
	}
	
	/**
	 * The empty list must exist before readTypedList, which appends into a list it is given.
	 */
	public ETInstrumentMetaData(Parcel in) {
		Images = new ArrayList<ETInstrumentMetaDataImages>();
		readFromParcel(in);
	}
	
	public int getInstrumentID() {
		return InstrumentID;
	}

	public void setInstrumentID(int InstrumentID) {
		this.InstrumentID = InstrumentID;
	}

	public String getInstrumentDisplayName() {
		return InstrumentDisplayName;
	}

	public void setInstrumentDisplayName(String InstrumentDisplayName) {
		this.InstrumentDisplayName = InstrumentDisplayName;
	}

	public String getInstrumentName() {
		return InstrumentName;
	}

	public void setInstrumentName(String InstrumentName) {
		this.InstrumentName = InstrumentName;
	}

	public String getTicker() {
		return Ticker;
	}

	public void setTicker(String Ticker) {
		this.Ticker = Ticker;
	}

	public int getInstrumentTypeID() {
		return InstrumentTypeID;
	}

	public void setInstrumentTypeID(int InstrumentTypeID) {
		this.InstrumentTypeID = InstrumentTypeID;
	}

	public double getExchangeID() {
		return ExchangeID;
	}

	public void setExchangeID(double ExchangeID) {
		this.ExchangeID = ExchangeID;
	}

	public String getSymbol() {
		return Symbol;
	}

	public void setSymbol(String Symbol) {
		this.Symbol = Symbol;
	}

	public List<ETInstrumentMetaDataImages> getImages() {
		return Images;
	}

	public void setImages(List<ETInstrumentMetaDataImages> Images) {
		this.Images = Images;
	}

	public int getStocksIndustryID() {
		return StocksIndustryID;
	}

	public void setStocksIndustryID(int StocksIndustryID) {
		this.StocksIndustryID = StocksIndustryID;
	}
	

	/********* PARCELABLE METHODS *********/
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(InstrumentID);
		out.writeString(InstrumentName);
		out.writeString(InstrumentDisplayName);
		out.writeInt(InstrumentTypeID);
		out.writeDouble(ExchangeID);
		out.writeInt(StocksIndustryID);
		out.writeTypedList(Images);
		out.writeString(Symbol);
		out.writeString(Ticker);
		// A null summary is recorded as null and reads back as null; the order of these writes is
		// the order readFromParcel expects.
		out.writeParcelable(BusinessSummary, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	private void readFromParcel(Parcel in) {
		this.InstrumentID = in.readInt();
		this.InstrumentName = in.readString();
		this.InstrumentDisplayName = in.readString();
		this.InstrumentTypeID = in.readInt();
		this.ExchangeID = in.readDouble();
		this.StocksIndustryID = in.readInt();
		in.readTypedList(this.Images, ETInstrumentMetaDataImages.CREATOR);
		this.Symbol = in.readString();
		this.Ticker = in.readString();
		this.BusinessSummary = in.readParcelable(ETInstrumentMetaDataBusinessSummary.class.getClassLoader());
	}

	public static final Creator<ETInstrumentMetaData> CREATOR = new Creator<ETInstrumentMetaData>() {
		public ETInstrumentMetaData createFromParcel(Parcel in) {
			return new ETInstrumentMetaData(in);
		}

		public ETInstrumentMetaData[] newArray(int size) {
			return new ETInstrumentMetaData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	
}

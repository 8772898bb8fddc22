/*
 * Describes a tradable instrument, built through the nested Builder from a required display name,
 * id and precision plus optional image URLs, type and pip value. Buy and sell indexes are attached
 * after building, through addBuyAndSellIndexes.
 */
package com.cynotro.mobileclient.commons;

public class InstrumentClass {
	public String InstrumentDisplayName="";
	public int InstrumentID=0;
	public int Precision =2;
	public String InstrumentImageMedium = "";
	public String InstrumentImageSmall="";
	public double stockCurrentRate=0;
	public int BuyIndex=0;
	public int SellIndex=0;
	public int BaseInstrumentId=0;
	public boolean isActive;
	public int InstrumentType;
	public double OnePipValueBid; 


	/**
	 * Copies only the builder's values; stockCurrentRate, BaseInstrumentId and isActive keep their
	 * defaults of 0, 0 and false.
	 */
	private InstrumentClass(Builder builder) {
		this.InstrumentDisplayName = builder.InstrumentDisplayName;
		this.InstrumentID = builder.InstrumentID;
		this.Precision = builder.Precision;
		this.InstrumentImageSmall = builder.InstrumentImageSmall;
		this.InstrumentImageMedium = builder.InstrumentImageMedium;
		this.InstrumentType = builder.InstrumentType;
		this.OnePipValueBid = builder.OnePipValueBid;

	}

	/**
	 * Optional values left unset default to empty image URLs, type 0 and a pip value of 1.0.
	 */
	public static class Builder {
		private final String InstrumentDisplayName;
		private final int InstrumentID;
		private final int Precision;
		private String InstrumentImageSmall = "";
		private String InstrumentImageMedium = "";
		private int InstrumentType = 0;
		private double OnePipValueBid = 1.0;


		public Builder(String instrumentDisplayName, int instrumentId, int precision) {
			this.InstrumentDisplayName = instrumentDisplayName;
			this.InstrumentID = instrumentId;
			this.Precision = precision;
		}


		public Builder instrumentType (int instrumentType) {
			this.InstrumentType = instrumentType;
			return this;
		}
		
		public Builder smallImageUrl (String smallImage){
			this.InstrumentImageSmall = smallImage;
			return this;
		}
		/**
		 * Takes an int, widened to double, so only whole values reach OnePipValueBid; without this
		 * call the value stays 1.0.
		 */
		public Builder setOnePipValue (int onePipValue){
			this.OnePipValueBid = onePipValue;
			return this;
		}

		public Builder mediumImageUrl (String mediumImage) {
			this.InstrumentImageMedium = mediumImage;
			return this;
		}

		public InstrumentClass build() {
			InstrumentClass instrument =  new InstrumentClass(this);
			return instrument;
		}
	}
	
	public void addBuyAndSellIndexes (int buyIndex, int sellIndex) {
		this.BuyIndex = buyIndex;
		this.SellIndex = sellIndex;
	}


}

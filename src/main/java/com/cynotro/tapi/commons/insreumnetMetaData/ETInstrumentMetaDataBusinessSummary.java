package com.cynotro.tapi.commons.insreumnetMetaData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Business summary of one instrument, with the same keys as the sample JSON below: InstrumentID,
 * Industry and CompanyInfo.
 */
public class ETInstrumentMetaDataBusinessSummary implements Parcelable{
	
	/****** 
	{"InstrumentID":1,"Industry":"Industrials",
	"CompanyInfo":"Morbi in sollicitudin sem, fringilla maximus nisl. Sed vel mollis arcu. Duis ut nunc eu erat volutpat 
	lobortis. Nunc scelerisque, risus faucibus ornare placerat, massa dolor vulputate nisl, vitae vulputate est ipsum ultricies 
	purus. Ut quis orci lacinia, tempus ipsum at, ultrices nunc. Maecenas diam ligula, efficitur quis metus sed,
	pharetra egestas augue. Morbi volutpat libero magna, quis consequat lorem laoreet sed."}
	*******/
	
	private int InstrumentID;
	private String Industry;
	private String CompanyInfo;
	
	
	public ETInstrumentMetaDataBusinessSummary () {
		
	}
	
	/**
	 * Copy constructor. A null source leaves InstrumentID at 0 and both strings null.
	 */
	public ETInstrumentMetaDataBusinessSummary (ETInstrumentMetaDataBusinessSummary etMetaDataBusinessSummary) {
		if(etMetaDataBusinessSummary!=null){
			this.InstrumentID = etMetaDataBusinessSummary.getInstrumentID();
			this.Industry = etMetaDataBusinessSummary.getIndustry();
			this.CompanyInfo = etMetaDataBusinessSummary.getCompanyInfo();
		}
	}
	
	/**
	 * Reads fields in the order writeToParcel wrote them.
	 */
	public ETInstrumentMetaDataBusinessSummary (Parcel in) {
		readFromParcel(in);
	}
	
	public int getInstrumentID() {
		return InstrumentID;
	}

	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}

	public String getIndustry() {
		return Industry;
	}

	public void setIndustry(String industry) {
		Industry = industry;
	}

	public String getCompanyInfo() {
		return CompanyInfo;
	}

	public void setCompanyInfo(String companyInfo) {
		CompanyInfo = companyInfo;
	}
	
	/********* PARCELABLE METHODS *********/
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Read back in the same order: id, Industry, CompanyInfo. Position is the only link
		// between write and read.
		out.writeInt(InstrumentID);
		out.writeString(Industry);
		out.writeString(CompanyInfo);
	}

	private void readFromParcel(Parcel in) {
		this.InstrumentID = in.readInt();
		this.Industry = in.readString();
		this.CompanyInfo = in.readString();
	}

	public static final Creator<ETInstrumentMetaDataBusinessSummary> CREATOR = new Creator<ETInstrumentMetaDataBusinessSummary>() {
		public ETInstrumentMetaDataBusinessSummary createFromParcel(Parcel in) {
			return new ETInstrumentMetaDataBusinessSummary(in);
		}

		public ETInstrumentMetaDataBusinessSummary[] newArray(int size) {
			return new ETInstrumentMetaDataBusinessSummary[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

}

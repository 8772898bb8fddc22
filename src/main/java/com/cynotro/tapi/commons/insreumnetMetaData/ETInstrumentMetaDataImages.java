/*
 * Describes one image entry for an instrument: width, height, a URI string and the instrument ID.
 * It can be copied field by field and sent through an Android Parcel in a fixed order: width,
 * height, URI, then instrument ID.
 */
package com.cynotro.tapi.commons.insreumnetMetaData;

import android.os.Parcel;
import android.os.Parcelable;

public class ETInstrumentMetaDataImages implements Parcelable{

	/**
	 * Width and height are doubles, so a whole-number value such as 50 is held as 50.0.
	 */
	private double Width;
	private double Height;
	private String Uri;
	private int InstrumentID;
	
	/**************
	 {"Width":50,"Height":50,"Uri":"img/stocksAvatars/apple.svg","InstrumentID":1}]
	 *****************/
	
	public ETInstrumentMetaDataImages() {
		
	}
	
	/**
	 * A null source leaves both sizes at 0.0, the URI null and the ID 0; ETInstrumentMetaData's
	 * copy constructor calls this for each non-null image.
	 */
	public ETInstrumentMetaDataImages(ETInstrumentMetaDataImages etMDImages) {
		if(etMDImages!=null){
			this.Width = etMDImages.getWidth();
			this.Height = etMDImages.getHeight();
			this.Uri = etMDImages.getUri();
			this.InstrumentID = etMDImages.getInstrumentID();
		}
	}
	
	public ETInstrumentMetaDataImages(Parcel in) {
		readFromParcel(in);
	}
	
	public int getInstrumentID() {
		return InstrumentID;
	}

	public void setInstrumentID(int instrumentID) {
		InstrumentID = instrumentID;
	}

	public double getWidth() {
		return Width;
	}

	public void setWidth(double width) {
		Width = width;
	}

	public double getHeight() {
		return Height;
	}

	public void setHeight(double height) {
		Height = height;
	}

	public String getUri() {
		return Uri;
	}

	public void setUri(String uri) {
		Uri = uri;
	}
	
	
	/********* PARCELABLE METHODS *********/
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(Width);
		out.writeDouble(Height);
		out.writeString(Uri);
		out.writeInt(InstrumentID);
	}

	private void readFromParcel(Parcel in) {
		// Reads mirror writeToParcel one for one; ETInstrumentMetaData reads lists of these
		// through CREATOR.
		this.Width = in.readDouble();
		this.Height = in.readDouble();
		this.Uri = in.readString();
		this.InstrumentID = in.readInt();
	}

	public static final Creator<ETInstrumentMetaDataImages> CREATOR = new Creator<ETInstrumentMetaDataImages>() {
		public ETInstrumentMetaDataImages createFromParcel(Parcel in) {
			return new ETInstrumentMetaDataImages(in);
		}

		public ETInstrumentMetaDataImages[] newArray(int size) {
			return new ETInstrumentMetaDataImages[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

}

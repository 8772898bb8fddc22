/*
 * Holds one instrument image's width, height and address, plus an optional link back to the owning
 * ETFapiInstrument, and carries them through Android Parcels. writeToParcel and readFromParcel use
 * the same order: width, height, address, then the parent as a nested Parcelable.
 */
package com.cynotro.tapi.commons.fapi_instruments;

import android.os.Parcel;
import android.os.Parcelable;

public class ETFapiInstrumentImages implements Parcelable
{
	private ETFapiInstrument parentInstrument;
	
	private double Width;
	private double Height;
	private String Uri;
	
	public ETFapiInstrumentImages()
	{
		
	}
	
	public ETFapiInstrumentImages(Parcel in)
	{
		readFromParcel(in);
	}
	
	/**
	 * Copies only width, height and Uri; parentInstrument stays null, so a copied image has no
	 * owner until setParentInstrument is called.
	 */
	public ETFapiInstrumentImages(ETFapiInstrumentImages copy)
	{
		if(copy != null)
		{
			setWidth(copy.getWidth());
			setHeight(copy.getHeight());
			setUri(copy.getUri());
		}
	}
	
	public ETFapiInstrument getParentInstrument()
	{
		return parentInstrument;
	}

	public void setParentInstrument(ETFapiInstrument parentInstrument)
	{
		this.parentInstrument = parentInstrument;
	}

	public double getWidth()
	{
		return Width;
	}
	
	public void setWidth(double width)
	{
		this.Width = width;
	}
	
	public double getHeight()
	{
		return Height;
	}
	
	public void setHeight(double height)
	{
		this.Height = height;
	}
	
	public String getUri()
	{
		return Uri;
	}
	
	public void setUri(String uri)
	{
		this.Uri = uri;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeDouble(this.Width);
		dest.writeDouble(this.Height);
		dest.writeString(this.Uri);
		// The parent is written with its class name so readParcelable can rebuild it; a null
		// parent is written and read back as null.
		dest.writeParcelable(this.parentInstrument, 1);
	}
	
	private void readFromParcel(Parcel in)
	{
		this.Width = in.readDouble();
		this.Height = in.readDouble();
		this.Uri = in.readString();
		// The class loader of ETFapiInstrument lets readParcelable find that class and its
		// CREATOR.
		this.parentInstrument = in.readParcelable(ETFapiInstrument.class.getClassLoader());
	}
	
	public static final Parcelable.Creator<ETFapiInstrumentImages> CREATOR = new Parcelable.Creator<ETFapiInstrumentImages>()
	{
		public ETFapiInstrumentImages createFromParcel(Parcel in)
		{
			return new ETFapiInstrumentImages(in);
		}

		public ETFapiInstrumentImages[] newArray(int size)
		{
			return new ETFapiInstrumentImages[size];
		}
	};
}

/*
 * Wraps a list of instrument ids as the Content of a login API response and makes it Parcelable by
 * writing and reading that single nested object.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

public class ETLoginApiDisplayInsruments extends ETLoginApiResponse implements Parcelable
{

	ETLoginInstrumentsIds	Content;

	
	public ETLoginInstrumentsIds getContent()
	{
		return Content;
	}

	public void setContent(ETLoginInstrumentsIds content)
	{
		Content = content;
	}

	public ETLoginApiDisplayInsruments()
	{
		super();
	}

	public ETLoginApiDisplayInsruments(Parcel in)
	{
		super();
		readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * writeParcelable records the nested object's class name before its data. A null Content is
	 * written as a null marker, which readFromParcel turns back into null.
	 */
	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeParcelable(Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	private void readFromParcel(Parcel in)
	{
		Content = in.readParcelable(ETLoginInstrumentsIds.class.getClassLoader());
	}


	public static final Parcelable.Creator<ETLoginApiDisplayInsruments> CREATOR	= new Parcelable.Creator<ETLoginApiDisplayInsruments>()
																				{
		public ETLoginApiDisplayInsruments createFromParcel(Parcel in)
		{
			return new ETLoginApiDisplayInsruments(in);
		}

		public ETLoginApiDisplayInsruments[] newArray(int size)
		{
			return new ETLoginApiDisplayInsruments[size];
		}
	};
}

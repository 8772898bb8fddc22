/*
 * Carries the push URL configuration returned at login and parcels it as a single nested
 * ETPushUrls object.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

public class ETLoginConfiguration extends ETLoginApiResponse implements Parcelable
{

	ETPushUrls	Push;

	public ETPushUrls getPush()
	{
		return Push;
	}

	public void setPush(ETPushUrls push)
	{
		Push = push;
	}

	public ETLoginConfiguration()
	{
		super();
	}

	public ETLoginConfiguration(Parcel in)
	{
		super();
		readFromParcel(in);

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeParcelable(Push, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	/**
	 * Reads back the one object writeToParcel wrote, using the ETPushUrls class loader to resolve
	 * the recorded class name; a Push written as null comes back null.
	 */
	private void readFromParcel(Parcel in)
	{
		Push = in.readParcelable(ETPushUrls.class.getClassLoader());

	}

	public static final Parcelable.Creator<ETLoginConfiguration> CREATOR = new Parcelable.Creator<ETLoginConfiguration>()
	{
		public ETLoginConfiguration createFromParcel(Parcel in)
		{
			return new ETLoginConfiguration(in);
		}

		public ETLoginConfiguration[] newArray(int size)
		{
			return new ETLoginConfiguration[size];
		}
	};
}

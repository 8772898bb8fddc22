/*
 * Holds a mirror-validations response as the Content of a login API response. It parcels that
 * response as one nested Parcelable, so the wire form is whatever that type writes plus a
 * class-name header.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.mirrors.ETMirrorValidationsResponse;

public class ETLoginApiMirrorValidations extends ETLoginApiResponse implements Parcelable
{

	ETMirrorValidationsResponse	Content;

	
	public ETMirrorValidationsResponse getContent()
	{
		return Content;
	}

	public void setContent(ETMirrorValidationsResponse content)
	{
		Content = content;
	}

	public ETLoginApiMirrorValidations()
	{
		super();
	}

	public ETLoginApiMirrorValidations(Parcel in)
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
		out.writeParcelable(Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	/**
	 * The content type's class loader is passed so the class name written by writeParcelable can
	 * be resolved; a null Content round-trips as null.
	 */
	private void readFromParcel(Parcel in)
	{
		Content = in.readParcelable(ETMirrorValidationsResponse.class.getClassLoader());
	}


	public static final Parcelable.Creator<ETLoginApiMirrorValidations> CREATOR	= new Parcelable.Creator<ETLoginApiMirrorValidations>()
																				{
		public ETLoginApiMirrorValidations createFromParcel(Parcel in)
		{
			return new ETLoginApiMirrorValidations(in);
		}

		public ETLoginApiMirrorValidations[] newArray(int size)
		{
			return new ETLoginApiMirrorValidations[size];
		}
	};
}

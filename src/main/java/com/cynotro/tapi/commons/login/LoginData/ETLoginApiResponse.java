package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

/**
 * Base of every login API section. StatusCode is the HTTP status of that section's call, 200
 * when its Content is valid.
 */
public class ETLoginApiResponse extends ETTapiObject implements Parcelable
{

	int	StatusCode;

	public int getStatusCode()
	{
		return StatusCode;
	}

	public ETLoginApiResponse()
	{
		super();
	}

	/**
	 * Reads what writeToParcel writes, so subclasses can read their own data right after
	 * super(in).
	 */
	protected ETLoginApiResponse(Parcel in)
	{
		super();
		StatusCode = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeInt(StatusCode);
	}
}

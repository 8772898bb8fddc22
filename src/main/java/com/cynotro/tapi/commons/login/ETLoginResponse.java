/*
 * Carries the outcome of an authentication call, such as the access token and its expiration,
 * failure status and message, a numeric status, three account ids and an error object, and lets it
 * move between Android components as a Parcelable. Setters fill it, writeToParcel flattens eight
 * of the fields, and CREATOR rebuilds a copy through the Parcel constructor, which calls
 * readFromParcel. The write and read methods must list the same fields in the same order with
 * matching types, because the Parcel stream carries no field names.
 */
package com.cynotro.tapi.commons.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;
import com.cynotro.tapi.commons.error.ETStsError;

/**
 * Authentication information object
 */
public class ETLoginResponse extends ETTapiObject implements Parcelable
{
	private String accessToken;
	private long expiration;
	private String failureStatus;
	private String errorMessage;
	private int status;
	private int gcid;
	private int realCid;
	private int demoCid;
	private ETStsError error;
	private String antiCsrfToken;
	/**
	 * Public and mutable, so callers can assign it directly as well as through setmUserName; it
	 * starts null.
	 */
	public String mUserName = null;;

	public ETLoginResponse()
	{
		super();
	}

	public String getAntiCsrfToken()
	{
		return antiCsrfToken;
	}

	public void setAntiCsrfToken(String antiCsrfToken)
	{
		this.antiCsrfToken = antiCsrfToken;
	}

	/**
	 * Entry point for CREATOR; the fields are filled in the exact sequence writeToParcel wrote
	 * them.
	 */
	public ETLoginResponse(Parcel in)
	{
		super();
		readFromParcel(in);
	}

	public String getmUserName()
	{
		return mUserName;
	}

	public void setmUserName(String mUserName)
	{
		this.mUserName = mUserName;
	}

	/**
	 * @return the gcid
	 */
	public int getGcid()
	{
		return gcid;
	}

	/**
	 * @param gcid
	 *            the gcid to set
	 */
	public void setGcid(int gcid)
	{
		this.gcid = gcid;
	}

	/**
	 * @return the realCid
	 */
	public int getRealCid()
	{
		return realCid;
	}

	/**
	 * @param realCid
	 *            the realCid to set
	 */
	public void setRealCid(int realCid)
	{
		this.realCid = realCid;
	}

	/**
	 * @return the demoCid
	 */
	public int getDemoCid()
	{
		return demoCid;
	}

	/**
	 * @param demoCid
	 *            the demoCid to set
	 */
	public void setDemoCid(int demoCid)
	{
		this.demoCid = demoCid;
	}

	/**
	 * @return the accessToken
	 */
	public String getAccessToken()
	{
		return accessToken;
	}

	/**
	 * @param accessToken
	 *            the accessToken to set
	 */
	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	/**
	 * @return the expiration
	 */
	public long getExpiration()
	{
		return expiration;
	}

	/**
	 * @param expiration
	 *            the expiration to set
	 */
	public void setExpiration(long expiration)
	{
		this.expiration = expiration;
	}

	/**
	 * @return the failureStatus
	 */
	public String getFailureStatus()
	{
		return failureStatus;
	}

	/**
	 * @param failureStatus
	 *            the failureStatus to set
	 */
	public void setFailureStatus(String failureStatus)
	{
		this.failureStatus = failureStatus;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public ETStsError getError()
	{
		return error;
	}

	public void setError(ETStsError error)
	{
		this.error = error;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes three ints, the token string, the long expiration, two strings, then status. The
	 * fields error, antiCsrfToken and mUserName are not written, so a copy rebuilt by CREATOR has
	 * them null.
	 */
	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeInt(gcid);
		out.writeInt(realCid);
		out.writeInt(demoCid);
		out.writeString(accessToken);
		out.writeLong(expiration);
		out.writeString(failureStatus);
		out.writeString(errorMessage);
		out.writeInt(status);
	}

	/**
	 * Mirrors writeToParcel step for step. Changing the order on one side only would shift every
	 * later read, for example reading expiration before accessToken would take string data as a
	 * long.
	 */
	private void readFromParcel(Parcel in)
	{
		gcid = in.readInt();
		realCid = in.readInt();
		demoCid = in.readInt();
		accessToken = in.readString();
		expiration = in.readLong();
		failureStatus = in.readString();
		errorMessage = in.readString();
		status = in.readInt();
	}

	/**
	 * Android looks up this static field by name to unparcel the class; newArray only sizes an
	 * empty array for typed-array reads.
	 */
	public static final Parcelable.Creator<ETLoginResponse> CREATOR = new Parcelable.Creator<ETLoginResponse>()
																	{
		public ETLoginResponse createFromParcel(Parcel in)
		{
			return new ETLoginResponse(in);
		}

		public ETLoginResponse[] newArray(int size)
		{
			return new ETLoginResponse[size];
		}
	};
}

/*
 * Top-level login result that pairs the response summary with the aggregated API responses and
 * parcels both as nested Parcelables, summary first.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

public class ETLoginResult extends ETLoginApiResponse implements Parcelable
{

	ETLoginResponseSummary	ResponseSummary;

	ETLoginApiResponses		ApiResponses;

	public ETLoginResponseSummary getResponseSummary()
	{
		return ResponseSummary;
	}

	public void setResponseSummary(ETLoginResponseSummary responseSummary)
	{
		ResponseSummary = responseSummary;
	}

	public ETLoginApiResponses getApiResponses()
	{
		return ApiResponses;
	}

	public void setApiResponses(ETLoginApiResponses apiResponses)
	{
		ApiResponses = apiResponses;
	}

	public ETLoginResult()
	{
		super();
	}

	/**
	 * Runs the superclass constructor, then restores both nested objects from the Parcel.
	 */
	public ETLoginResult(Parcel in)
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
		out.writeParcelable(ResponseSummary, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(ApiResponses, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	/**
	 * Reads ResponseSummary and then ApiResponses, the order writeToParcel used. The concrete type
	 * of each comes from the class name stored in the stream, and either comes back null if it was
	 * written null.
	 */
	private void readFromParcel(Parcel in)
	{
		ResponseSummary = in.readParcelable(ETLoginApiDisplayInsruments.class.getClassLoader());
		ApiResponses = in.readParcelable(ETLoginApiPrivarePortfolio.class.getClassLoader());
	}

	public static final Parcelable.Creator<ETLoginResult>	CREATOR	= new Parcelable.Creator<ETLoginResult>()
																	{
		public ETLoginResult createFromParcel(Parcel in)
		{
			return new ETLoginResult(in);
		}

		public ETLoginResult[] newArray(int size)
		{
			return new ETLoginResult[size];
		}
	};

}

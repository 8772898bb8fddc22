/*
 * Wraps a portfolio response as the Content of a login API response; parceling delegates entirely
 * to that nested object through writeParcelable and readParcelable.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;

public class ETLoginApiPrivarePortfolio extends ETLoginApiResponse implements Parcelable
{

	ETPortfolioResponse	Content;

	
	public ETPortfolioResponse getContent()
	{
		return Content;
	}

	public void setContent(ETPortfolioResponse content)
	{
		Content = content;
	}

	public ETLoginApiPrivarePortfolio()
	{
		super();
	}

	public ETLoginApiPrivarePortfolio(Parcel in)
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
	 * The flag is passed on to the nested writeToParcel. Only Content is written, and super is not
	 * called, so inherited state does not cross the Parcel here.
	 */
	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeParcelable(Content, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	private void readFromParcel(Parcel in)
	{
		Content = in.readParcelable(ETPortfolioResponse.class.getClassLoader());
	}


	public static final Parcelable.Creator<ETLoginApiPrivarePortfolio> CREATOR	= new Parcelable.Creator<ETLoginApiPrivarePortfolio>()
																				{
		public ETLoginApiPrivarePortfolio createFromParcel(Parcel in)
		{
			return new ETLoginApiPrivarePortfolio(in);
		}

		public ETLoginApiPrivarePortfolio[] newArray(int size)
		{
			return new ETLoginApiPrivarePortfolio[size];
		}
	};
}

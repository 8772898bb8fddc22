/*
 * Holds a list of instrument ids and parcels it with writeList/readList, writing each element as a
 * tagged Integer value.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

import java.util.ArrayList;
import java.util.List;

public class ETLoginInstrumentsIds extends ETTapiObject implements Parcelable
{
	private List<Integer> InstrumentIds;

	/**
	 * Leaves InstrumentIds null until setInstrumentIds is called.
	 */
	public ETLoginInstrumentsIds()
	{
	}

	public ETLoginInstrumentsIds(Parcel in)
	{
		super();
		readFromParcel(in);
	}

	public List<Integer> getInstrumentIds()
	{
		return InstrumentIds;
	}

	public void setInstrumentIds(List<Integer> instrumentIds)
	{
		InstrumentIds = instrumentIds;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeList(InstrumentIds);
	}

	/**
	 * Allocates a new ArrayList every time before readList fills it. The field is therefore
	 * non-null after unparceling, even though the no-arg constructor leaves it null.
	 */
	private void readFromParcel(Parcel in)
	{
		InstrumentIds = new ArrayList<Integer>();
		in.readList(InstrumentIds, Integer.class.getClassLoader());
	}

	public static final Parcelable.Creator<ETLoginInstrumentsIds>	CREATOR	= new Parcelable.Creator<ETLoginInstrumentsIds>()
																		{
		public ETLoginInstrumentsIds createFromParcel(Parcel in)
		{
			return new ETLoginInstrumentsIds(in);
		}

		public ETLoginInstrumentsIds[] newArray(int size)
		{
			return new ETLoginInstrumentsIds[size];
		}
	};

}

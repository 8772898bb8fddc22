/*
 * Aggregates the sections returned by the login call into one object with a getter and setter per
 * section: current user data, instrument metadata, displayable instruments, private portfolio,
 * markets, instruments, watchlists, mirror user data and mirror validations. Each section is
 * itself Parcelable, so parceling writes nine nested objects one after another, and reading
 * rebuilds them in the same sequence. Any section may be null: writeParcelable records a null
 * marker and readParcelable returns null for it, so absent sections survive the round trip as
 * null.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.login.LoginData.instruments.ETLoginApiInstruments;
import com.cynotro.tapi.commons.login.LoginData.instruments_metadata.ETLoginApiInsrumentsMetadata;
import com.cynotro.tapi.commons.login.LoginData.markets.ETLoginApiMarkets;
import com.cynotro.tapi.commons.login.LoginData.mirror_user_data.ETLoginMirrorUserDataContent;
import com.cynotro.tapi.commons.login.LoginData.user_data.ETLoginApiCurrentUserData;
import com.cynotro.tapi.network.newAPI.ETWatchlistResponse;

public class ETLoginApiResponses extends ETLoginApiResponse implements Parcelable
{

	/**
	 * Fields are package-private, so same-package code can reach them without the getters; the
	 * setters store the reference as given.
	 */
	ETLoginApiCurrentUserData		CurrentUserData;

	ETLoginApiInsrumentsMetadata	InstrumentsMetadata;

	ETLoginApiDisplayInsruments		DisplayableInstruments;

	ETLoginApiPrivarePortfolio		PrivatePortfolio;

	ETLoginApiMarkets				Markets;

	ETLoginApiInstruments			Instruments;

	ETWatchlistResponse				Watchlists;

	ETLoginMirrorUserDataContent	MirrorsUserData;
	
	ETLoginApiMirrorValidations	MirrorValidations;

	
	public ETLoginApiMirrorValidations getMirrorValidations()
	{
		return MirrorValidations;
	}

	public void setMirrorValidations(ETLoginApiMirrorValidations mirrorValidations)
	{
		MirrorValidations = mirrorValidations;
	}

	public ETWatchlistResponse getWatchlists()
	{
		return Watchlists;
	}

	public void setWatchlists(ETWatchlistResponse watchlists)
	{
		Watchlists = watchlists;
	}

	public ETLoginApiCurrentUserData getCurrentUserData()
	{
		return CurrentUserData;
	}

	public void setCurrentUserData(ETLoginApiCurrentUserData currentUserData)
	{
		CurrentUserData = currentUserData;
	}

	public ETLoginApiDisplayInsruments getDisplayableInstruments()
	{
		return DisplayableInstruments;
	}

	public void setDisplayableInstruments(ETLoginApiDisplayInsruments displayableInstruments)
	{
		DisplayableInstruments = displayableInstruments;
	}

	public ETLoginApiPrivarePortfolio getPrivatePortfolio()
	{
		return PrivatePortfolio;
	}

	public void setPrivatePortfolio(ETLoginApiPrivarePortfolio privatePortfolio)
	{
		PrivatePortfolio = privatePortfolio;
	}

	public ETLoginApiMarkets getMarkets()
	{
		return Markets;
	}

	public void setMarkets(ETLoginApiMarkets markets)
	{
		Markets = markets;
	}

	public ETLoginApiInsrumentsMetadata getInstrumentsMetadata()
	{
		return InstrumentsMetadata;
	}

	public void setInstrumentsMetadata(ETLoginApiInsrumentsMetadata instrumentsMetadata)
	{
		InstrumentsMetadata = instrumentsMetadata;
	}

	public ETLoginApiInstruments getInstruments()
	{
		return Instruments;
	}

	public void setInstruments(ETLoginApiInstruments instruments)
	{
		Instruments = instruments;
	}

	public ETLoginMirrorUserDataContent getMirrorsUserData()
	{
		return MirrorsUserData;
	}

	public void setMirrorsUserData(ETLoginMirrorUserDataContent mirrorsUserData)
	{
		MirrorsUserData = mirrorsUserData;
	}

	public ETLoginApiResponses()
	{
		super();
	}

	/**
	 * Rebuilds all nine sections through readFromParcel. Inherited fields keep whatever the
	 * superclass constructor sets, since nothing inherited is read from the Parcel.
	 */
	public ETLoginApiResponses(Parcel in)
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
	 * This write order defines the layout, not the field declaration order. DisplayableInstruments
	 * goes first, Watchlists last. readFromParcel must list the same fields in the same
	 * sequence, because Parcel keeps no field tags.
	 */
	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeParcelable(DisplayableInstruments, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(PrivatePortfolio, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(MirrorValidations, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(CurrentUserData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(Markets, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(InstrumentsMetadata, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(Instruments, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(MirrorsUserData, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		out.writeParcelable(Watchlists, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

	/**
	 * Each readParcelable reads a class name and then uses that class's CREATOR, so the loader
	 * passed must be able to see the class. A read out of step with writeToParcel would hand, for
	 * example, a Markets object to the CurrentUserData field, and the assignment would then fail
	 * with a ClassCastException.
	 */
	private void readFromParcel(Parcel in)
	{
		DisplayableInstruments = in.readParcelable(ETLoginApiDisplayInsruments.class.getClassLoader());
		PrivatePortfolio = in.readParcelable(ETLoginApiPrivarePortfolio.class.getClassLoader());
		MirrorValidations = in.readParcelable(ETLoginApiMirrorValidations.class.getClassLoader());
		CurrentUserData = in.readParcelable(ETLoginApiCurrentUserData.class.getClassLoader());
		Markets = in.readParcelable(ETLoginApiMarkets.class.getClassLoader());
		InstrumentsMetadata = in.readParcelable(ETLoginApiInsrumentsMetadata.class.getClassLoader());
		Instruments = in.readParcelable(ETLoginApiInstruments.class.getClassLoader());
		MirrorsUserData = in.readParcelable(ETLoginMirrorUserDataContent.class.getClassLoader());
		Watchlists = in.readParcelable(ETWatchlistResponse.class.getClassLoader());

	}

	/**
	 * ETLoginResult's nested readParcelable finds this CREATOR by reflection to rebuild the whole
	 * aggregate.
	 */
	public static final Parcelable.Creator<ETLoginApiResponses>	CREATOR	= new Parcelable.Creator<ETLoginApiResponses>()
																		{
		public ETLoginApiResponses createFromParcel(Parcel in)
		{
			return new ETLoginApiResponses(in);
		}

		public ETLoginApiResponses[] newArray(int size)
		{
			return new ETLoginApiResponses[size];
		}
	};
}

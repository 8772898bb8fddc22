/*
 * Holds the summary block of a login reply: status code and success flag, error texts, application
 * name and version, account id, real/demo flag, maintenance state with its redirect URL, and the
 * rates refresh interval. Each field has a getter and setter. The Parcel form is eleven values
 * that writeToParcel writes and readFromParcel reads back in the same order, reached through the
 * Parcel constructor and CREATOR.
 */
package com.cynotro.tapi.commons.login.LoginData;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

public class ETLoginResponseSummary extends ETTapiObject implements Parcelable
{
	int		StatusCode;
	boolean	IsSuccess;
	String	ErrorMessage;
	String	ErrorInCall;
	String	ApplicationName;
	String	ApplicationVersion;
	int		Cid;

	boolean	IsReal;
	
	boolean IsInMaintenance;
	String MaintenanceRedirectUrl;

	
	/**
	 * Stored as received with no range check, so 0 or negative values pass through unchanged.
	 */
	int ClientRatesRefreshIntervalInSeconds;
	
	
	
	public String getMaintenanceRedirectUrl()
	{
		return MaintenanceRedirectUrl;
	}

	public void setMaintenanceRedirectUrl(String maintenanceRedirectUrl)
	{
		MaintenanceRedirectUrl = maintenanceRedirectUrl;
	}

	public int getClientRatesRefreshIntervalInSeconds()
	{
		return ClientRatesRefreshIntervalInSeconds;
	}

	public void setClientRatesRefreshIntervalInSeconds(int clientRatesRefreshIntervalInSeconds)
	{
		ClientRatesRefreshIntervalInSeconds = clientRatesRefreshIntervalInSeconds;
	}

	public int getStatusCode()
	{
		return StatusCode;
	}

	public void setStatusCode(int statusCode)
	{
		StatusCode = statusCode;
	}

	public boolean isSuccess()
	{
		return IsSuccess;
	}

	public void setSuccess(boolean isSuccess)
	{
		IsSuccess = isSuccess;
	}

	public String getErrorMessage()
	{
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		ErrorMessage = errorMessage;
	}

	public String getErrorInCall()
	{
		return ErrorInCall;
	}

	public void setErrorInCall(String errorInCall)
	{
		ErrorInCall = errorInCall;
	}

	public String getApplicationName()
	{
		return ApplicationName;
	}

	public void setApplicationName(String applicationName)
	{
		ApplicationName = applicationName;
	}

	public String getApplicationVersion()
	{
		return ApplicationVersion;
	}

	public void setApplicationVersion(String applicationVersion)
	{
		ApplicationVersion = applicationVersion;
	}

	public int getCid()
	{
		return Cid;
	}

	public void setCid(int cid)
	{
		Cid = cid;
	}

	public boolean isReal()
	{
		return IsReal;
	}

	public void setReal(boolean isReal)
	{
		IsReal = isReal;
	}

	public boolean isInMaintenance()
	{
		return IsInMaintenance;
	}

	public void setInMaintenance(boolean isInMaintenance)
	{
		IsInMaintenance = isInMaintenance;
	}

	public ETLoginResponseSummary()
	{
		super();
	}

	public ETLoginResponseSummary(Parcel in)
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
	 * Booleans are flattened to the ints 1 or 0 through writeInt. Strings may be null, and
	 * writeString and readString carry null through.
	 */
	@Override
	public void writeToParcel(Parcel out, int i)
	{
		out.writeInt(StatusCode);
		out.writeInt(IsSuccess ? 1 : 0);
		out.writeString(ErrorMessage);
		out.writeString(ErrorInCall);
		out.writeString(ApplicationName);
		out.writeString(ApplicationVersion);
		out.writeInt(Cid);
		out.writeInt(IsReal ? 1 : 0);
		out.writeInt(IsInMaintenance ? 1 : 0);
		out.writeString(MaintenanceRedirectUrl);
		out.writeInt(ClientRatesRefreshIntervalInSeconds);
		
	}

	/**
	 * Restores fields in write order. A boolean is true only when its int equals 1, so any other
	 * value, such as 2, reads as false. A new field must go at the same position in both methods.
	 */
	private void readFromParcel(Parcel in)
	{
		StatusCode = in.readInt();
		IsSuccess = in.readInt() == 1;
		ErrorMessage = in.readString();
		ErrorInCall = in.readString();
		ApplicationName = in.readString();
		ApplicationVersion = in.readString();
		Cid=in.readInt();
		IsReal = in.readInt() == 1;
		IsInMaintenance = in.readInt() == 1;
		MaintenanceRedirectUrl = in.readString();
		ClientRatesRefreshIntervalInSeconds = in.readInt();
	}

	/**
	 * Rebuilt instances come from the Parcel constructor; ETLoginResult gets this object through
	 * readParcelable, which finds this CREATOR.
	 */
	public static final Parcelable.Creator<ETLoginResponseSummary>	CREATOR	= new Parcelable.Creator<ETLoginResponseSummary>()
																			{
		public ETLoginResponseSummary createFromParcel(Parcel in)
		{
			return new ETLoginResponseSummary(in);
		}

		public ETLoginResponseSummary[] newArray(int size)
		{
			return new ETLoginResponseSummary[size];
		}
	};

}

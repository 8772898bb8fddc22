/*
 * Holds a login token response: the token, CID, username, expiry figures and the server time as
 * text, which getServerTimeInLong turns into epoch milliseconds.
 */
package com.cynotro.mobileclient.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TokenResult {
	String Token;
	String ServerTime;
	long TokenWasRecieved;
	long TokenIsValidUntil;
	/**
	 * Kept as text, unlike the long TokenIsValidUntil.
	 */
	String TokenExpirationInMinutes;
	int CID;
	long ServerTimeDiff;
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}

	String Username;
	/**
	 * Expects six comma-separated fields: year, month, day, hour, minute and second, read in the
	 * device's default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss");

	public long getTokenWasRecieved() {
		return TokenWasRecieved;
	}
	public void setTokenWasRecieved(long tokenWasRecieved) {
		this.TokenWasRecieved = tokenWasRecieved;
	}
	public long getServerTimeDiff() {
		return ServerTimeDiff;
	}
	public void setServerTimeDiff(long serverTimeDiff) {
		this.ServerTimeDiff = serverTimeDiff;
	}
	
	
	/**
	 * Parses ServerTime, moves it forward one calendar month and returns epoch milliseconds. Only
	 * a ParseException is caught; in that case the stack trace is printed and 0 is returned.
	 */
	public long getServerTimeInLong()
	{
		long retVal = 0;
		try {
			Calendar mCal = Calendar.getInstance();
			mCal.setTime(sdf.parse(ServerTime));
			mCal.add(Calendar.MONTH,1);

			retVal = mCal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	public String getServerTime() {
		return ServerTime;
	}
	public void setServerTime(String serverTime) {
		this.ServerTime = serverTime;
	}
	public long getTokenIsValidUntil() {
		return TokenIsValidUntil;
	}
	public void setTokenIsValidUntil(long tokenIsValidUntil) {
		this.TokenIsValidUntil = tokenIsValidUntil;
	}

	
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		this.Token = token;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public String getTokenExpirationInMinutes() {
		return TokenExpirationInMinutes;
	}
	public void setTokenExpirationInMinutes(String tokenExpirationInMinutes) {
		TokenExpirationInMinutes = tokenExpirationInMinutes;
	}
}

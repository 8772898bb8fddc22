/*
 * Carries a response status and a token and can be passed between Android components as a
 * Parcelable. writeToParcel writes the status and then the token, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.cynotro.tapi.commons;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.error.ETResponseStatus;

public class ETGeneralSyncResponse extends ETTapiObject implements Parcelable{

	private ETResponseStatus ResponseStatus;
	private String Token;
	
	
	public ETGeneralSyncResponse() {

	}
	
	public ETGeneralSyncResponse(Parcel in) {
		
		readFromParcel(in);
	}
	
	public ETResponseStatus getResponseStatus() {
		return ResponseStatus;
	}
	public void setResponseStatus(ETResponseStatus responseStatus) {
		ResponseStatus = responseStatus;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	@Override
	public int describeContents() {
		
		// Zero, because no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(ResponseStatus, 0);
		out.writeString(Token);
		
	}
	
	private void readFromParcel(Parcel in)
	{
		// Reads must mirror the write order in writeToParcel; the ETResponseStatus class loader
		// lets the nested Parcelable be instantiated.
		ResponseStatus = in.readParcelable((ETResponseStatus.class).getClassLoader());
		Token = in.readString();
	}
    
  	/**
  	 * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
  	 */
  	public static final Parcelable.Creator<ETGeneralSyncResponse> CREATOR
   			= new Parcelable.Creator<ETGeneralSyncResponse>() {
    	 public ETGeneralSyncResponse createFromParcel(Parcel in) 
    	 {
             return new ETGeneralSyncResponse(in);
         }
    
         public ETGeneralSyncResponse[] newArray(int size) 
         {
             return new ETGeneralSyncResponse[size];
         }
    };
}

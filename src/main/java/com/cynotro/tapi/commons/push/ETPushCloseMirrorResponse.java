/*
 * Carries one close-mirror push message as four mutable fields with plain getters and setters and
 * no checks.
 */
package com.cynotro.tapi.commons.push;

public class ETPushCloseMirrorResponse {

	
	int MirrorID;
	int CID;
	int CloseReason;	
	String RequestToken;
	
	/**
	 * Leaves each int at 0 and RequestToken null until the setters run.
	 */
	public ETPushCloseMirrorResponse(){
		
	}
	
	public int getMirrorID() {
		return MirrorID;
	}
	public void setMirrorID(int mirrorID) {
		MirrorID = mirrorID;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public int getCloseReason() {
		return CloseReason;
	}
	public void setCloseReason(int closeReason) {
		CloseReason = closeReason;
	}
	public String getRequestToken() {
		return RequestToken;
	}
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
	
	
}

/*
 * Wraps one ETMirror with the CID and request token of an open-mirror push, storing the mirror by
 * reference through setMirror.
 */
package com.cynotro.tapi.commons.push;

import com.cynotro.tapi.commons.mirrors.ETMirror;

public class ETPushOpenMirrorResponse {

	/**
	 * Null until setMirror is called.
	 */
	ETMirror Mirror;
	int CID;
	String RequestToken;
	
	public ETPushOpenMirrorResponse(){
		
	}
	
	public ETMirror getMirror() {
		return Mirror;
	}
	public void setMirror(ETMirror mirror) {
		Mirror = mirror;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public String getRequestToken() {
		return RequestToken;
	}
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
	
}

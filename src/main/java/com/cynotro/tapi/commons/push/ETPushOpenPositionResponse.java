/*
 * Wraps one ETPosition with the CID and request token of an open-position push; the only
 * constructor takes all three values.
 */
package com.cynotro.tapi.commons.push;

import com.cynotro.tapi.commons.positions.ETPosition;

public class ETPushOpenPositionResponse {

	
	ETPosition Position;
	int CID;
	String RequestToken;
	
	
	
	/**
	 * Takes CID first and the position last, the reverse of field order; there is no no-argument
	 * constructor, so every instance is built through this one.
	 */
	public ETPushOpenPositionResponse(int cID, String requestToken,
			ETPosition position) {
		super();
		CID = cID;
		RequestToken = requestToken;
		Position = position;
	}
	public ETPosition getPosition() {
		return Position;
	}
	public void setPosition(ETPosition position) {
		Position = position;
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

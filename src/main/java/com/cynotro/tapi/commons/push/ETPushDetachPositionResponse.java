/*
 * Holds a detach-position push message as two int identifiers, PositionID and CID, both 0 until
 * their setters are called.
 */
package com.cynotro.tapi.commons.push;

public class ETPushDetachPositionResponse {

	
	int PositionID;
	int CID;
	
	public ETPushDetachPositionResponse(){
		
	}
	
	public int getPositionID() {
		return PositionID;
	}
	public void setPositionID(int positionID) {
		PositionID = positionID;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	
	
}

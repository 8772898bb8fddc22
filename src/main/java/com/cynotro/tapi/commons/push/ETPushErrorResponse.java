/*
 * Holds an error push message: an int error code, request token, CID, optional order, position and
 * mirror IDs, and a Durable flag.
 */
package com.cynotro.tapi.commons.push;

public class ETPushErrorResponse {

	int ErrorMessageCode;
	String RequestToken;
	int CID;
	/**
	 * Integer rather than int, so an ID left unset reads as null instead of 0, letting a reader
	 * tell which of the three IDs the message set.
	 */
	Integer OrderID;
	Integer PositionID;
	Integer MirrorID;
	boolean Durable;
	
	public ETPushErrorResponse(){
		
	}
	
	public int getErrorMessageCode() {
		return ErrorMessageCode;
	}
	public void setErrorMessageCode(int errorMessageCode) {
		ErrorMessageCode = errorMessageCode;
	}
	public String getRequestToken() {
		return RequestToken;
	}
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public Integer getOrderID() {
		return OrderID;
	}
	public void setOrderID(Integer orderID) {
		OrderID = orderID;
	}
	public Integer getPositionID() {
		return PositionID;
	}
	public void setPositionID(Integer positionID) {
		PositionID = positionID;
	}
	public Integer getMirrorID() {
		return MirrorID;
	}
	public void setMirrorID(Integer mirrorID) {
		MirrorID = mirrorID;
	}
	public boolean isDurable() {
		return Durable;
	}
	public void setDurable(boolean durable) {
		Durable = durable;
	}
}

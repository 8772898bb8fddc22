/*
 * Holds one position close push message: identifiers, net profit, an int close reason, the end
 * rate and a request token, each exposed through an unchecked getter and setter.
 */
package com.cynotro.tapi.commons.push;

public class ETPushClosePositionResponse {

	int PositionID;
	int CID;
	/**
	 * Primitive doubles, so an unset NetProfit or EndRate reads as 0.0, which cannot be told apart
	 * from a real zero.
	 */
	double NetProfit;
	int CloseReason;
	double EndRate;
	String RequestToken;
	
	public ETPushClosePositionResponse(){
		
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
	public double getNetProfit() {
		return NetProfit;
	}
	public void setNetProfit(double netProfit) {
		NetProfit = netProfit;
	}
	public int getCloseReason() {
		return CloseReason;
	}
	public void setCloseReason(int closeReason) {
		CloseReason = closeReason;
	}
	public double getEndRate() {
		return EndRate;
	}
	public void setEndRate(double endRate) {
		EndRate = endRate;
	}
	public String getRequestToken() {
		return RequestToken;
	}
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
}

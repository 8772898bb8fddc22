/*
 * Holds an edit-position push message: PositionID and CID with optional take profit rate, stop
 * loss rate and amount delta, plus a request token.
 */
package com.cynotro.tapi.commons.push;

public class ETPushEditPositionResponse {

	int PositionID;
	int CID;
	/**
	 * Boxed Double, so a null rate or delta is distinct from 0.0; assigning a null getter result
	 * to a primitive double throws NullPointerException.
	 */
	Double TakeProfitRate;
	Double StopLossRate;
	String RequestToken;
	Double DeltaAmount;
	
	public ETPushEditPositionResponse(){
		
	}
	
	public Double getDeltaAmount() {
		return DeltaAmount;
	}
	public void setDeltaAmount(Double deltaAmount) {
		DeltaAmount = deltaAmount;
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
	public Double getTakeProfitRate() {
		return TakeProfitRate;
	}
	public void setTakeProfitRate(Double takeProfitRate) {
		TakeProfitRate = takeProfitRate;
	}
	public Double getStopLossRate() {
		return StopLossRate;
	}
	public void setStopLossRate(Double stopLossRate) {
		StopLossRate = stopLossRate;
	}
	public String getRequestToken() {
		return RequestToken;
	}
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}
}

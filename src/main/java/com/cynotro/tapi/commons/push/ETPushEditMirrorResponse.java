/*
 * Holds an edit-mirror push message: MirrorID and CID plus optional changes to stop loss, amount
 * and paused state, and a request token.
 */
package com.cynotro.tapi.commons.push;

public class ETPushEditMirrorResponse {

	int MirrorID;
	int CID;
	/**
	 * The change fields are boxed Double and Boolean, so each stays null when not set; code
	 * reading them into a double or boolean must check for null first, since unboxing null throws
	 * NullPointerException.
	 */
	Double StopLossPercentageDelta;
	Double StopLoss;
	String RequestToken;
	Double AmountDelta;
	Boolean IsPaused;
	
	public ETPushEditMirrorResponse(){
		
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
	public Double getStopLossPercentageDelta() {
		return StopLossPercentageDelta;
	}
	public void setStopLossPercentageDelta(Double stopLossPercentageDelta) {
		StopLossPercentageDelta = stopLossPercentageDelta;
	}
	public Double getStopLoss() {
		return StopLoss;
	}
	public void setStopLoss(Double stopLoss) {
		StopLoss = stopLoss;
	}
	public String getRequestToken() {
		return RequestToken;
	}
	public void setRequestToken(String requestToken) {
		RequestToken = requestToken;
	}

	public Double getAmountDelta() {
		return AmountDelta;
	}

	public void setAmountDelta(Double amountDelta) {
		AmountDelta = amountDelta;
	}

	public Boolean getIsPaused() {
		return IsPaused;
	}

	public void setIsPaused(Boolean isPaused) {
		IsPaused = isPaused;
	}
}

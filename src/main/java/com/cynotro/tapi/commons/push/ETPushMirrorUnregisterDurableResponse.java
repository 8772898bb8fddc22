/*
 * Holds a mirror unregister push message: CID, MirrorID, a close rate and a stop-loss flag, each
 * with an unchecked getter and setter.
 */
package com.cynotro.tapi.commons.push;

public class ETPushMirrorUnregisterDurableResponse {

	int CID;
	int MirrorID;
	double closeRate;
	/**
	 * The explicit false matches Java's default for a boolean field, so behavior is the same
	 * without it.
	 */
	boolean isStopLoss = false;
	
	
	public ETPushMirrorUnregisterDurableResponse(){
		
	}

	public boolean isStopLoss() {
		return isStopLoss;
	}


	public void setStopLoss(boolean isStopLoss) {
		this.isStopLoss = isStopLoss;
	}


	public int getCID() {
		return CID;
	}


	public void setCID(int cID) {
		CID = cID;
	}


	public double getCloseRate() {
		return closeRate;
	}


	public void setCloseRate(double closeRate) {
		this.closeRate = closeRate;
	}


	public int getMirrorID() {
		return MirrorID;
	}


	public void setMirrorID(int mirrorID) {
		MirrorID = mirrorID;
	}
	
	
	
	
	
}

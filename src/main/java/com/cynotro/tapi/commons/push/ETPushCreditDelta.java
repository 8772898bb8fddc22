/*
 * Holds a credit delta push as a CID and a double delta, with the default constructor and plain
 * accessors.
 */
package com.cynotro.tapi.commons.push;

public class ETPushCreditDelta {

	
	int CID;
	double CreditDelta;
	
	public int getCID() {
		return CID;
	}
	public void setCID(int cID) {
		CID = cID;
	}
	public double getCreditDelta() {
		return CreditDelta;
	}
	public void setCreditDelta(double creditDelta) {
		CreditDelta = creditDelta;
	}
	
}

/*
 * Holds a single boolean market-mode flag, IsMarketOprn, which is false until setMarketOprn is
 * called.
 */
package com.cynotro.tapi.commons.push;

public class ETPushMarketMode {

	boolean IsMarketOprn;
	
	public ETPushMarketMode(){
		
	}
	
	public boolean isMarketOprn() {
		return IsMarketOprn;
	}
	public void setMarketOprn(boolean isMarketOprn) {
		IsMarketOprn = isMarketOprn;
	}
	
}

/*
 * Holds one MirrorID with a PendingForClosure flag; with no explicit constructor, a new instance
 * starts at 0 and false.
 */
package com.cynotro.tapi.commons.push;

public class ETPushMirrorPendingClose {

	int MirrorID;
	boolean PendingForClosure;
	
	
	
	public boolean isPendingForClosure() {
		return PendingForClosure;
	}
	public void setPendingForClosure(boolean pendingForClosure) {
		PendingForClosure = pendingForClosure;
	}
	public int getMirrorID() {
		return MirrorID;
	}
	public void setMirrorID(int mirrorID) {
		MirrorID = mirrorID;
	}
	
}

/*
 * Carries a single success flag for a post result.
 */
package com.cynotro.mobileclient.commons;

public class PostStat {

	boolean IsSuccess;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }
	
}

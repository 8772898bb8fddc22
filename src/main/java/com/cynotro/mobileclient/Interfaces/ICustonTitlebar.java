package com.cynotro.mobileclient.Interfaces;

/**
 * An interface to implements by Activity that want to use CustomTitlebar
 * All inheriting classes need to implement the method to set the current Ttitle 
 * 
 */
public interface ICustonTitlebar {

	/**
	 * set the current Ttitle
	 * @param strCurrentTitle
	 */
	public void setCurrentTitle(String strCurrentTitle);

}

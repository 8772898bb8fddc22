/*
 * Plain record of a provider's id, name and two site strings, with the id starting at -1.
 */
package com.cynotro.mobileclient.BI;

public class Provider
{

	public int m_nProvidersID;
	public String m_sProvidersName;
	public String m_sProvidersRegSite;
	public String m_sProvidersDepositSite;

	/**
	 * Default c't'r
	 */
	public Provider()
	{
		m_nProvidersID = -1;
	}

}

/*
 * Plain mutable holder of a message id, text, integer value and page.
 */
package com.cynotro.mobileclient.Events;

public class BaseMessage {
	public int m_nMessageId = 0;
	public String m_sMessageString = null;
	public int m_iMessageintval = 0;
	public int mDisplayedPage = 0;
}

/*
 * EventObject carrying an arbitrary payload in the public m_Message field, next to its source.
 */
package com.cynotro.mobileclient.Events;

import java.util.EventObject;

public class CustomEvent extends EventObject {
	
	private static final long serialVersionUID = 809452715855958599L;
	
	public Object m_Message = null;
	
	public CustomEvent(Object source , Object message) {
		super(source);
		this.m_Message = message;
	}
}

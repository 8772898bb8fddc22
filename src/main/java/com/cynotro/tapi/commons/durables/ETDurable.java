package com.cynotro.tapi.commons.durables;

/**
 * Durable message carried in the content of an aggregated push item. MessageType 2 is a lobby
 * text message.
 */
public class ETDurable {

	String MessageBody;
	int MessageType;
	
	public ETDurable(){
		
	}
	
	public String getMessageBody() {
		return MessageBody;
	}
	public int getMessageType() {
		return MessageType;
	}
	
}

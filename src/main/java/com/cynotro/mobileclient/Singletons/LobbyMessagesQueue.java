/*
 * Singleton queue of lobby message strings, plus a public flag recording whether it was used this
 * session.
 */
package com.cynotro.mobileclient.Singletons;

import java.util.concurrent.ConcurrentLinkedQueue;

public class LobbyMessagesQueue  extends ConcurrentLinkedQueue<String> {

	private static LobbyMessagesQueue instance = new LobbyMessagesQueue();

	protected LobbyMessagesQueue() {
	}

	public static LobbyMessagesQueue getInstance() {
		return instance;
	}
	/**
	 * Only flag not set by the queue itself; callers set and reset it.
	 */
	public boolean WasUsedThisSeesion=false;
	
}

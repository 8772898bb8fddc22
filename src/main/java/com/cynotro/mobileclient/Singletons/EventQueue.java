/*
 * Singleton queue of MessageContainer events in which adding an element first removes any equal
 * one, so each equal event is held once at the tail.
 */
package com.cynotro.mobileclient.Singletons;

import com.cynotro.mobileclient.Events.MessageContainer;

import java.util.concurrent.ConcurrentLinkedQueue;

public class EventQueue extends ConcurrentLinkedQueue<MessageContainer> {

	private static volatile EventQueue instance = new EventQueue();
	private boolean bupdate = false;

	public static EventQueue getInstance() {
		return instance;
	}

	/**
	 * Replaces the instance; references obtained earlier keep the old queue.
	 */
	public static void recycle() {
		instance = new EventQueue();
	}

	@Override
	public boolean add(MessageContainer e) {
		// Locks so the remove-then-add pair is not interleaved with another add.
		synchronized (this) {
			remove(e);
			return super.add(e);
		}
	}

}

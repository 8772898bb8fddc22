/*
 * Singleton FIFO of string messages that records when the last message was put, so callers can ask
 * how many whole seconds have passed since then. It also carries an active flag that only
 * SetActive changes, and only to true.
 */
package com.cynotro.mobileclient.Singletons;

import java.util.concurrent.LinkedBlockingQueue;

public class BlockingMessageQueue  extends LinkedBlockingQueue<String> {

	private static final long serialVersionUID = 1L;

	private static BlockingMessageQueue instance = new BlockingMessageQueue();
	/**
	 * Starts at 0, so before any put the seconds count is measured from the epoch.
	 */
	private volatile long lastAvtiveMilli = 0;
	private volatile boolean bIsActive = false;

	protected BlockingMessageQueue() {
	}

	public static BlockingMessageQueue getInstance() {
		return instance;
	}
	@Override
	public void put(String e)  throws InterruptedException {
		super.put(e);

		// Set after the put succeeds, so an interrupted put leaves the timestamp unchanged.
		lastAvtiveMilli = System.currentTimeMillis();
	}

	public boolean IsActive(){
		return bIsActive;
	}

	public void SetActive(){
		bIsActive = true;
	}

	public long getNumOfSecondsSinceLastMessage() {
		long currentTime = System.currentTimeMillis();
		long msPass = currentTime - lastAvtiveMilli;
		// Integer division truncates: 1999 ms gives 1.
		return msPass/1000;
	}

}

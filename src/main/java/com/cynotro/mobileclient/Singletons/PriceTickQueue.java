/*
 * Singleton queue of rate objects that keeps one copy of each equal rate and moves the newest to
 * the tail. A timer raises a flag every 4000 ms after a 500 ms delay. HasTimePassed returns true
 * once per raise and clears the flag.
 */
package com.cynotro.mobileclient.Singletons;

import com.cynotro.mobileclient.BI.ForexRateExObj;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PriceTickQueue extends ConcurrentLinkedQueue<ForexRateExObj> {

	private static PriceTickQueue instance = new PriceTickQueue();
	private boolean bupdate = false;

	protected PriceTickQueue() {

		// Created in the constructor, so the single instance owns one timer thread for the life of
		// the process.
		Timer timer = new Timer(); 
		timer.scheduleAtFixedRate(new TimerTask() 
		{ 
			public void run() 
			{ 
				synchronized (PriceTickQueue.this) {
					bupdate = true;
				}

			} 
		}, 500, 4000);
	}

	public static PriceTickQueue getInstance() {
		return instance;
	}

	@Override
	public boolean add(ForexRateExObj e) {
		synchronized (this) {

			// Equality of ForexRateExObj decides which earlier entry is replaced.
			remove(e);
			return super.add(e);
		}
	}

	public boolean HasTimePassed()
	{
		synchronized (this) {
			// Test and clear happen under the same lock as the timer, so each raise is consumed
			// once.
			if (bupdate)
			{
				bupdate = false;
				return true;
			}
			return false;
		}
	}

}

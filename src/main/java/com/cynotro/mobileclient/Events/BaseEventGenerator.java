/*
 * Event source with two separate channels: listeners added here get CustomEvents through
 * fireEvent, while java.util.Observable observers get the string "s" whenever run is called. Each
 * instance takes a sequential id from a static counter, used only in log lines. Adding, removing
 * and firing all lock on the instance.
 */
package com.cynotro.mobileclient.Events;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class BaseEventGenerator extends Observable implements Runnable {	

	static int my_id = 1;
	int iGeneratorId = 0; // will be assigned in the constructor 

	private List<BaseEventListener> _listeners = new ArrayList<BaseEventListener>();

	public BaseEventGenerator()
	{
		iGeneratorId = my_id++;
	}
	
	public synchronized void addEventListener( BaseEventListener listener){ 
		_listeners.add( listener ); 
		Log.e("Observer", "Registering for " + iGeneratorId);		
	} 

	public synchronized void removeEventListener(BaseEventListener listener)   {
		_listeners.remove( listener ); 
		Log.e("Observer", "Unregistering for " + iGeneratorId);		
	} 
	
	protected synchronized void fireEvent( CustomEvent evt ) {   
		// Dispatching over a copy lets a listener add or remove listeners during the callback,
		// which the synchronized lock does not block for the same thread, without a
		// ConcurrentModificationException.
		Iterator<BaseEventListener> listeners = new ArrayList<BaseEventListener>(_listeners).iterator();
		Log.e("Observer", "Firing Event for " + iGeneratorId);
		
		while( listeners.hasNext() ) {     
			( listeners.next() ).EventOccurred(evt);
			Log.e("Observer", "Successfully Fired Event for " + iGeneratorId);
		} 
	}

	@Override
	public void run() {
		// notifyObservers does nothing unless setChanged has been called first.
		setChanged();
		notifyObservers("s");
	}	
}

/*
 * Callback that BaseEventGenerator.fireEvent invokes with each CustomEvent.
 */
package com.cynotro.mobileclient.Events;

import java.util.EventListener;

public interface BaseEventListener extends EventListener {

	public void EventOccurred ( CustomEvent evt  );
}

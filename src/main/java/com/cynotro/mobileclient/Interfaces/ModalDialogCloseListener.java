package com.cynotro.mobileclient.Interfaces;

/**
 * An interface to implement by listeners of a modal dialog being closed or canceled
 * 
 */
public interface ModalDialogCloseListener {

	/**
	 * Close and cancel come through separate calls, so a listener can tell them apart.
	 */
	public void OnDialogClosed();
	public void OnDialogCanceled();

}

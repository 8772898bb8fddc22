/*
 * Lets callers find an item's index by instrument id and refresh the list.
 */
package com.cynotro.mobileclient.Interfaces;

public interface ForexAdapteInterface
{
	public int GetIndexById(int iInstId);
	public void notifyDataSetChanged();
}

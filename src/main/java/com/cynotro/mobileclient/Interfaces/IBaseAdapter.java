package com.cynotro.mobileclient.Interfaces;

/**
 * Lets an adapter report focus changes and whether it holds any items.
 */
public interface IBaseAdapter {
	 // Should Wnat to gain focus
	 boolean OnIsGettingFocus();
	 //Should give focus
	 boolean OnIsLosingFocus();
	 //Has item
	 boolean HasItems();
}

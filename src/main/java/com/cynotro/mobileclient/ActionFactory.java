/*
 * Maps action-type numbers to intent action strings and builds IntentMessage objects from an id,
 * an action and a string.
 */
package com.cynotro.mobileclient;

public class ActionFactory
{
	public static final int ACTION_TYPE_READ_EXTRA = 1;
	public static final int ACTION_TYPE_RESET_MESSAGES_COUNTER = 2;
	public static final int ACTION_TYPE_VIEW_POSITION = 3;
	public static final int ACTION_TYPE_VIEW_ORDER = 4;
	
	public static final String ACTION_READ_PACKAGE_EXTRA = "ACTION_READ_PACKAGE_EXTRA";
	
	/**
	 * Only ACTION_TYPE_READ_EXTRA has a mapping; 2, 3, 4 or any other value returns null, so
	 * callers must check the result.
	 */
	public static String GetAction(int action_type)
	{
		String act = null;
		switch (action_type)
		{
			case ACTION_TYPE_READ_EXTRA:
				act = ACTION_READ_PACKAGE_EXTRA;
				break;
		}
		
		return act;
	}
	
	public static IntentMessage CreateParcel(int message_id, int action, String string_data) 
	{
		IntentMessage tmp = new IntentMessage();
		tmp.SetMessageId(message_id);
		tmp.SetAction(action);
		tmp.SetStringData(string_data);
		return tmp;
	}	
}

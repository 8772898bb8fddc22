package com.cynotro.mobileclient;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message carried as the "parcel" extra of notification broadcasts (ACTION_READ_PACKAGE_EXTRA).
 * The message id tells the receiver what to do; see ActionFactory.
 */
public class IntentMessage implements Parcelable
{
	private int m_nMessageId = 0;
	private int m_nAction = 0;
	private String m_sStringData = null;
	
	public IntentMessage()
	{
	}
	
	public IntentMessage(int messageId, int action, String stringData)
	{
		m_nMessageId = messageId;
		m_nAction = action;
		m_sStringData = stringData;
	}
	
	public int GetMessageId()
	{
		return m_nMessageId;
	}
	
	public void SetMessageId(int messageId)
	{
		m_nMessageId = messageId;
	}
	
	public void SetAction(int action)
	{
		m_nAction = action;
	}
	
	public void SetStringData(String stringData)
	{
		m_sStringData = stringData;
	}
	
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * The write order is the parcel format; the Parcel constructor reads in the same order.
	 */
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(m_nMessageId);
		out.writeInt(m_nAction);
		out.writeString(m_sStringData);
	}
	
	private IntentMessage(Parcel in)
	{
		m_nMessageId = in.readInt();
		m_nAction = in.readInt();
		m_sStringData = in.readString();
	}
	
	public static final Parcelable.Creator<IntentMessage> CREATOR = new Parcelable.Creator<IntentMessage>()
	{
		public IntentMessage createFromParcel(Parcel in)
		{
			return new IntentMessage(in);
		}
		
		public IntentMessage[] newArray(int size)
		{
			return new IntentMessage[size];
		}
	};
}

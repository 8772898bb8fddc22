/*
 * Plain mutable holder for one push-notification outcome: the notification type, its topic, an
 * error text and code, and a success flag, each read and written through a getter/setter pair with
 * no checks.
 */
package com.cynotro.tapi.commons.lightstreamer;

public class ETPushInformation
{
	String NotificationType;

	String Topic;

	String SubscriptionErorr;

	/**
	 * Starts at 0, and Success starts false, so a new instance reads as an unsuccessful result
	 * with no code until the setters run.
	 */
	int ErrorCode;

	boolean Success;

	public String getNotificationType()
	{
		return NotificationType;
	}

	public void setNotificationType(String notificationType)
	{
		NotificationType = notificationType;
	}

	public String getTopic()
	{
		return Topic;
	}

	public void setTopic(String topic)
	{
		Topic = topic;
	}

	public String getSubscriptionErorr()
	{
		return SubscriptionErorr;
	}

	public void setSubscriptionErorr(String subscriptionErorr)
	{
		SubscriptionErorr = subscriptionErorr;
	}

	public int getErrorCode()
	{
		return ErrorCode;
	}

	public void setErrorCode(int errorCode)
	{
		ErrorCode = errorCode;
	}

	public boolean isSuccess()
	{
		return Success;
	}

	public void setSuccess(boolean success)
	{
		Success = success;
	}

}

/*
 * Serializable record of a user's public profile: id, name, follower and copier counts, plus four
 * avatar strings held in a nested serializable class.
 */
package com.cynotro.mobileclient.BI;

import java.io.Serializable;

public class OpenBookInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int CID;
	public String Username;
	public int TotalFollowers;
	public int TotalCopiers;
	public Avatars Avatars;

	public static class Avatars implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String Flag;
		public String Large;
		public String Medium;
		public String Small;
	}
}

package com.cynotro.mobileclient.Interfaces;

import java.io.IOException;

/**
 *  This interface should be implemented in order to get lines of string from the socket
 * 
 */
public interface ISocketReader {
	
	/**
	 * get a single line of string from the server via the socket
	 * 
	 * @return String represents a single line of data from the server
	 * @throws IOException
	 */
	public String readLine() throws IOException;
}

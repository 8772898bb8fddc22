/*
 * Holds two strings, Message and Reason, and is not a Throwable.
 */
package com.cynotro.tapi.network.newAPI;

public class ETWatchlistException {
    String Message;
    String Reason;


}

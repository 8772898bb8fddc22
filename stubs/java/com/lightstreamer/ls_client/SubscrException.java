/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * A subscription could not be made: bad table description or no open session.
 */
public class SubscrException extends Exception {

    public SubscrException(String message) {
        super(message);
    }

    public SubscrException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * The push server could not be reached, or the connection to it broke.
 */
public class PushConnException extends Exception {

    public PushConnException(String message) {
        super(message);
    }

    public PushConnException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * The push server answered, but with an error: an HTTP status other than 200, an "ERROR" reply,
 * or data the client could not understand.
 */
public class PushServerException extends Exception {

    public PushServerException(int code, String message) {
        super("Error " + code + (message == null || message.length() == 0 ? "" : ": " + message));
    }
}

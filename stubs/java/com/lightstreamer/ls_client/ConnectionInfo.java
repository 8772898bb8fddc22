/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * Where and how to open a push session. Only pushServerUrl, adapter, user and password go to the
 * server; keepaliveMillis and reconnectionTimeoutMillis bound how long the stream may stay silent.
 */
public class ConnectionInfo {

    public String pushServerUrl;
    public String adapter;
    public String user;
    public String password;

    public long keepaliveMillis;
    public long pollingIdleMillis;
    public long reconnectionTimeoutMillis;

    public ConnectionInfo() {
    }
}

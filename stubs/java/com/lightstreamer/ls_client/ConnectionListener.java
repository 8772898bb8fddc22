/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * Events of a push session. onConnectionEstablished and onSessionStarted come from
 * LSClient.openConnection on its caller's thread; the others from the session's reader thread.
 * After LSClient.closeConnection only onClose is delivered, from another thread.
 */
public interface ConnectionListener {

    void onConnectionEstablished();

    void onSessionStarted(boolean isPolling);

    void onNewBytes(long bytes);

    void onDataError(PushServerException e);

    void onActivityWarning(boolean warningOn);

    void onClose();

    void onEnd(int cause);

    void onFailure(PushServerException e);

    void onFailure(PushConnException e);
}

/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * Updates of one subscribed table, delivered on the session's reader thread. itemPos counts from
 * 1 in the table's item order.
 */
public interface HandyTableListener {

    void onUpdate(int itemPos, String itemName, UpdateInfo update);

    void onSnapshotEnd(int itemPos, String itemName);

    void onRawUpdatesLost(int itemPos, String itemName, int lostUpdates);

    void onUnsubscr(int itemPos, String itemName);

    void onUnsubscrAll();
}

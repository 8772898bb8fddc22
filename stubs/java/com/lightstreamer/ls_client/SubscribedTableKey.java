/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * Names a table subscribed through LSClient.subscribeTable.
 */
public class SubscribedTableKey {

    final int table;

    SubscribedTableKey(int table) {
        this.table = table;
    }
}

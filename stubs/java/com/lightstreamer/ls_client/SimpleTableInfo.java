/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * A table to subscribe: items, mode, fields and the snapshot flag. The app builds it through
 * ExtendedTableInfo only.
 */
public class SimpleTableInfo {

    final String[] items;
    final String mode;
    final String[] fields;
    final boolean snapshot;

    SimpleTableInfo(String[] items, String mode, String[] fields, boolean snapshot) {
        this.items = items;
        this.mode = mode;
        this.fields = fields;
        this.snapshot = snapshot;
    }
}

/*
 * Stand-in for the push client library com.lightstreamer.ls_client, which no package registry
 * serves. It holds only the members the app calls; the transport it speaks is described at the
 * top of LSClient.java.
 */
package com.lightstreamer.ls_client;

/**
 * One update of one item of a subscribed table. Fields are counted from 1 in table order. Old
 * values are the values of the previous update of the same item (null before the first one).
 */
public interface UpdateInfo {

    int getItemPos();

    String getItemName();

    int getNumFields();

    String getNewValue(int fieldPos);

    String getNewValue(String fieldName);

    String getOldValue(String fieldName);

    boolean isValueChanged(String fieldName);
}

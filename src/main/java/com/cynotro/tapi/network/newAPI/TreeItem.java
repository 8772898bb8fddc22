package com.cynotro.tapi.network.newAPI;

/**
 * Common base of the nodes of the instruments category tree.
 */
public class TreeItem {
}

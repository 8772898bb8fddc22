package com.cynotro.mobileclient.volley.toolbox;

/**
 * The app's name for the trading API's request queue holder, so the app and the library share
 * one queue.
 */
public class MyVolley extends com.cynotro.tapi.network.MyVolley {
}

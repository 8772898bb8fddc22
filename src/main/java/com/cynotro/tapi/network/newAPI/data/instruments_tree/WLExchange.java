/*
 * Holds an exchange's id and description; only the description has a setter, so the label can
 * change while the id stays.
 */
package com.cynotro.tapi.network.newAPI.data.instruments_tree;

/**
 * Exchange node of the category tree.
 */
public class WLExchange {

    int ExchangeID;
    String ExchangeDescription;

    public int getExchangeID() {
        return ExchangeID;
    }

    public String getExchangeDescription() {
        return ExchangeDescription;
    }

    public void setExchangeDescription(String exchangeDescription) {
        ExchangeDescription = exchangeDescription;
    }
}

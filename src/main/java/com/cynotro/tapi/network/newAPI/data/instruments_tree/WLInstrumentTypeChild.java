package com.cynotro.tapi.network.newAPI.data.instruments_tree;

import java.util.List;

/**
 * Second level of the category tree: the exchanges or the industries of one instrument type, with
 * the display names of the children.
 */
public class WLInstrumentTypeChild {

    public List<WLExchange> ExchangeInfos;
    public List<WLStock> StocksIndustries;
    public String[] names;
}

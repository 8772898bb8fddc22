/*
 * Holds an industry's id and name; only the name can be reset, so the label may change while the
 * id stays.
 */
package com.cynotro.tapi.network.newAPI.data.instruments_tree;

/**
 * Stocks industry node of the category tree.
 */
public class WLStock {

    int StocksIndustryID;
    String IndustryName;

    public int getStocksIndustryID() {
        return StocksIndustryID;
    }

    public String getIndustryName() {
        return IndustryName;
    }

    public void setIndustryName(String industryName) {
        IndustryName = industryName;
    }
}

/*
 * Wraps the list of instrument types; the list stays null until it is set, and the setter replaces
 * the whole list rather than adding to it.
 */
package com.cynotro.tapi.network.newAPI.data.instruments_tree;

import java.util.ArrayList;

/**
 * The instruments category tree: one WLInstrument per instrument type.
 */
public class WLInstrumentCategories {

    ArrayList<WLInstrument> InstrumentCategories;

    public WLInstrumentCategories() {
    }

    public ArrayList<WLInstrument> getInstrumentCategories() {
        return InstrumentCategories;
    }

    public void setInstrumentCategories(ArrayList<WLInstrument> instrumentCategories) {
        InstrumentCategories = instrumentCategories;
    }
}

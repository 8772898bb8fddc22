package com.cynotro.tapi.network.newAPI.data.instruments_tree;

import java.util.List;

/**
 * Top node of the category tree, an instrument type. Children is null or empty when the type has
 * no exchanges or industries below it.
 */
public class WLInstrument {

    int InstrumentTypeID;
    String InstrumentTypeDescription;
    List<WLInstrumentTypeChild> Children;

    public int getInstrumentTypeID() {
        return InstrumentTypeID;
    }

    public String getInstrumentTypeDescription() {
        return InstrumentTypeDescription;
    }

    public void setInstrumentTypeDescription(String instrumentTypeDescription) {
        InstrumentTypeDescription = instrumentTypeDescription;
    }

    public List<WLInstrumentTypeChild> getChildren() {
        return Children;
    }
}

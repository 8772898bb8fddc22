package com.cynotro.tapi.commons.push;

import com.google.gson.JsonElement;

/**
 * Envelope of one push message: {"Type":...,"Content":...,"IsAggregated":...}. Content may be an
 * object, an array or a string holding JSON; when IsAggregated is true it is a list of envelopes.
 */
public class ETPushInstrumentItem {

	String Type;
	JsonElement Content;
	boolean IsAggregated;
	
	public ETPushInstrumentItem(){
		
	}
	
	public String getType() {
		return Type;
	}
	
	/**
	 * Content as JSON text, ready for gson.fromJson. A string content is returned as is, and a
	 * missing or JSON null content gives null.
	 */
	public String getContent() {
		if (Content == null || Content.isJsonNull())
			return null;
		if (Content.isJsonPrimitive())
			return Content.getAsString();
		return Content.toString();
	}
	
	public boolean isAggregated() {
		return IsAggregated;
	}
	
}

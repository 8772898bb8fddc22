/*
 * Empty Serializable base type for creator state saved into indicators.
 */
package com.cynotro.mobileclient.charts;

import java.io.Serializable;

public class SerializeableObject implements Serializable {
	
	private static final long serialVersionUID = -1043923056836881136L;

}

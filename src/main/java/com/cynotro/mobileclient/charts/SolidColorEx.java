/*
 * SolidColor subclass marked Serializable whose constructors forward to the matching base
 * constructors.
 */
package com.cynotro.mobileclient.charts;

import java.io.Serializable;

import org.zendelio.graphics.SolidColor;

public class SolidColorEx extends SolidColor implements Serializable {

	private static final long serialVersionUID = -229592085603978311L;
	
	public SolidColorEx() {
		super();
	}

	public SolidColorEx(int color) {
		super(color);
	}
	
	public SolidColorEx(SolidColor solidColor) {
		super(solidColor);
	}

}

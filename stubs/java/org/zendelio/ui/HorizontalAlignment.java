// Stand-in for the chart library: horizontal alignment.
package org.zendelio.ui;

public enum HorizontalAlignment { LEFT, CENTER, RIGHT }

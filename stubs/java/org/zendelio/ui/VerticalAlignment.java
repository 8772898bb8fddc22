// Stand-in for the chart library: vertical alignment.
package org.zendelio.ui;

public enum VerticalAlignment { TOP, CENTER, BOTTOM }

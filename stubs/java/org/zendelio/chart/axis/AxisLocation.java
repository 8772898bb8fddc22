// Stand-in for the chart library: where a range axis sits relative to its plot.
package org.zendelio.chart.axis;

public enum AxisLocation { TOP_OR_LEFT, TOP_OR_RIGHT, BOTTOM_OR_LEFT, BOTTOM_OR_RIGHT }

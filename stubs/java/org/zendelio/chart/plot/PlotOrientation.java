// Stand-in for the chart library: plot orientation (only VERTICAL is drawn).
package org.zendelio.chart.plot;

public enum PlotOrientation { HORIZONTAL, VERTICAL }

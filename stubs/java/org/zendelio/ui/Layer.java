// Stand-in for the chart library: drawing layer of a marker.
package org.zendelio.ui;

public enum Layer { FOREGROUND, BACKGROUND }

// Stand-in for the chart library: a geometric shape.
package org.zendelio.graphics.geom;

public interface Shape {
}

// Stand-in for the chart library: a paint (only solid colours exist here).
package org.zendelio.graphics;

public interface PaintType {
	void setAlpha(int alpha);
}

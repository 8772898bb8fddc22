// Stand-in for the chart library: root type of every dataset.
package org.zendelio.data.general;

public interface Dataset {
}

// Stand-in for the Facebook SDK 3 Open Graph action type: a graph object, typed by the caller's own interfaces.
package com.facebook.model;

public interface OpenGraphAction extends GraphObject {
}

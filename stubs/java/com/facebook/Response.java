// Stand-in for the Facebook SDK 3 response: carries the graph object or the error the sign-in stand-in produced.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

    private final GraphObject mGraphObject;
    private final FacebookRequestError mError;

    Response(GraphObject graphObject, FacebookRequestError error) {
        mGraphObject = graphObject;
        mError = error;
    }

    public GraphObject getGraphObject() {
        return mGraphObject;
    }

    /** The result viewed as the given interface, or null when there is none. */
    public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return mGraphObject == null ? null : mGraphObject.cast(graphObjectClass);
    }

    public FacebookRequestError getError() {
        return mError;
    }
}

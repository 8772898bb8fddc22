// Stand-in for the Facebook SDK 3 user graph object: what the sign-in stand-in reports for the account set on Session.
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    String getName();

    String getFirstName();

    String getLastName();
}

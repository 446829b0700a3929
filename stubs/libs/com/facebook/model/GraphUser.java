/*
 * Stand-in for the Facebook SDK 3.x (com.facebook), a sign-in service that is not served here: the
 * Graph API user that a "me" request answers (see com.facebook.Request).
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getFirstName();

	String getLastName();
}

/*
 * Stand-in for the Facebook SDK 3.x (com.facebook), a sign-in service that is not served here: an
 * object of the Graph API (see com.facebook.Request).
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();

	Object getProperty(String propertyName);
}

/*
 * Stand-in for the Facebook SDK 3.x (com.facebook), a sign-in service that is not served here: the
 * methods of a Graph API request (see Request).
 */
package com.facebook;

public enum HttpMethod {
	GET, POST
}

/*
 * Stand-in for the Facebook SDK 3.x (com.facebook), a sign-in service that is not served here: the
 * states a session of the stand-in takes (see Session).
 */
package com.facebook;

public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED
}

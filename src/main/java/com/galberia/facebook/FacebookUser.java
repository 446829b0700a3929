package com.galberia.facebook;

import java.io.Serializable;

/**
 * The Facebook account a user signed in with: its id, email and access token.
 */
public class FacebookUser implements Serializable {

	private static final long serialVersionUID = 8361505744328791154L;

	private final String userId;
	private final String email;
	private final String fbAccessToken;

	public FacebookUser(String userId, String email, String fbAccessToken) {
		this.userId = userId;
		this.email = email;
		this.fbAccessToken = fbAccessToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public String getFbAccessToken() {
		return fbAccessToken;
	}
}

/*
 * Stand-in for the Facebook SDK 3.x (com.facebook), a sign-in service that is not served here. It
 * does no network and shows no login screen: the Facebook account of this "device" is the one set
 * with setDeviceAccount (by a test, as the user's own account would be).
 * Opening a session signs that account in; without one the sign-in reports failure.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;


import java.util.HashMap;
import java.util.Map;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Map<String, Object> deviceAccount;
	private static String deviceAccessToken;
	private static Session activeSession;

	private final SessionState state;
	private final String accessToken;
	final GraphUser user;

	private Session(SessionState state, String accessToken, GraphUser user) {
		this.state = state;
		this.accessToken = accessToken;
		this.user = user;
	}

	/** Stand-in only: the Facebook account signed in on this device; the names and email may be null. */
	public static void setDeviceAccount(String id, String email, String firstName, String lastName,
			String accessToken) {
		deviceAccount = new HashMap<String, Object>();
		deviceAccount.put("id", id);
		deviceAccount.put("email", email);
		deviceAccount.put("first_name", firstName);
		deviceAccount.put("last_name", lastName);
		deviceAccessToken = accessToken;
	}

	/** Stand-in only: no Facebook account on this device, so a sign-in fails. */
	public static void clearDeviceAccount() {
		deviceAccount = null;
		deviceAccessToken = null;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/**
	 * Signs the device's account in and makes the session active; the callback is told on the main
	 * thread, as after the SDK's login screen.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = deviceAccount == null ? new Session(SessionState.CLOSED_LOGIN_FAILED, null, null)
				: new Session(SessionState.OPENED, deviceAccessToken, new AccountUser(deviceAccount));
		activeSession = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(session, session.state,
						session.isOpened() ? null : new Exception("No Facebook account on this device"));
			}
		});
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	private static class AccountUser extends Request.PostObject implements GraphUser {

		AccountUser(Map<String, Object> properties) {
			super(new HashMap<String, Object>(properties));
		}

		@Override
		public String getId() {
			return (String) getProperty("id");
		}

		@Override
		public String getFirstName() {
			return (String) getProperty("first_name");
		}

		@Override
		public String getLastName() {
			return (String) getProperty("last_name");
		}
	}
}

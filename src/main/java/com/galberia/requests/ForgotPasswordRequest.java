package com.galberia.requests;

import com.android.volley.Response;
import com.galberia.application.GalberiaApplication;
import com.galberia.services.ApiHandler;

import java.io.UnsupportedEncodingException;

/**
 * POST of a forgot-password form body (e.g. "user[email]=..."), sent as it is; delivers the
 * backend's answer text.
 */
public class ForgotPasswordRequest<T> extends GalberiaGsonRequest<T> {

	private final String body;

	public ForgotPasswordRequest(String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(GalberiaApplication.getAppliation(), Method.POST, ApiHandler.getInstance().getApiUserForgotPassword(),
				String.class, listener, errorListener, Priority.NORMAL);
		this.body = body;
	}

	@Override
	public byte[] getBody() {
		try {
			return body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}

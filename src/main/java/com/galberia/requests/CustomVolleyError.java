package com.galberia.requests;

import com.android.volley.VolleyError;
import com.galberia.application.GalberiaApplication;

import org.json.JSONArray;

/**
 * A Volley error with the message to show for it: the backend's first error message when it sent
 * a list of them, its text otherwise, or the kind of failure when no answer came.
 */
public class CustomVolleyError extends VolleyError {

	private static final long serialVersionUID = -2183316451718306322L;

	private final VolleyError error;

	public CustomVolleyError(VolleyError error) {
		super(error);
		this.error = error;
	}

	public String getErrorMessage() {
		if (error.networkResponse != null && error.networkResponse.data != null
				&& error.networkResponse.data.length > 0) {
			String body = new String(error.networkResponse.data);
			try {
				JSONArray errors = new JSONArray(body);
				return errors.length() > 0 ? errors.get(0).toString() : body;
			} catch (Exception e) {
				return body;
			}
		}
		return VolleyErrorHelper.getMessage(error, GalberiaApplication.getAppliation());
	}
}

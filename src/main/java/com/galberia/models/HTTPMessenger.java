/*
 * Result holder for one synchronous HTTP call. successStatus starts true, so the code making the
 * call must explicitly mark failures.
 */
package com.galberia.models;

import java.io.Serializable;

/**
 * The outcome of one synchronous HTTP call: success, status code and the answer's text.
 */
public class HTTPMessenger implements Serializable {

	private static final long serialVersionUID = -2417160722343557707L;

	private boolean successStatus = true;
	private int httpStatusCode;
	private String responseString;

	public boolean getSuccessStatus() {
		return successStatus;
	}

	/**
	 * The only way to change successStatus; the status code and body are set separately.
	 */
	public void setSuucessStatus(boolean successStatus) {
		this.successStatus = successStatus;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}
}

package com.galberia.models;

import java.io.Serializable;

/**
 * Base of the models that a request creates: whether the server accepted it, and its error text
 * when not. A model parsed from an answer counts as created.
 */
public class BusinessObject implements Serializable {

	private static final long serialVersionUID = 4188244618460311637L;

	private boolean creationStatus = true;
	private String errorMsg;

	public boolean getCreationStatus() {
		return creationStatus;
	}

	public void setCreationStatus(boolean creationStatus) {
		this.creationStatus = creationStatus;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}

package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What the backend says about an app version: its release notes and whether an update is needed.
 */
public class Version_Notes implements Serializable {

	private static final long serialVersionUID = 6212391562431203178L;

	@SerializedName("version")
	private String version;

	@SerializedName("notes")
	private String notes;

	@SerializedName("update_required")
	private boolean updateRequired;

	public String getVersion() {
		return version;
	}

	public String getNotes() {
		return notes;
	}

	public boolean isUpdateRequired() {
		return updateRequired;
	}
}

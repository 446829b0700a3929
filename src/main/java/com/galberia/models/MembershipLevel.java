/*
 * Gson model holding one membership level as a string, read from "level".
 */
package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A membership level of the loyalty program.
 */
public class MembershipLevel implements Serializable {

	private static final long serialVersionUID = -3302640939768380151L;

	@SerializedName("level")
	private String level;

	public String getLevel() {
		return level;
	}
}

/*
 * Holds a game result as Gson maps it from JSON: the nested message object under message and the
 * int under reward_id, which stays 0 when that key is absent.
 */
package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScratchMatchGameResult implements Serializable {
	private static final long serialVersionUID = -5423221727488998760L;
	@SerializedName("message")
	private ScratchMatchGameResultMessage message;
	@SerializedName("reward_id")
	private int rewardId;

	public int getRewardId() {
		return rewardId;
	}

	public void setRewardId(int rewardId) {
		this.rewardId = rewardId;
	}

	public ScratchMatchGameResultMessage getMessage() {
		return message;
	}

	public void setMessage(ScratchMatchGameResultMessage message) {
		this.message = message;
	}
}

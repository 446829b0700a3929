/*
 * Gson model of one news message sent to the user. Only the id, message and read time have
 * getters; the other fields are filled by Gson or by their setters. UserNotificationV2 wraps one
 * of these as a row of the news list.
 */
package com.galberia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A news message sent to the user; read_at is null while it is unread.
 */
public class UserNotification implements Serializable {

	private static final long serialVersionUID = -7013436577436052915L;

	@SerializedName("id")
	private String id;

	@SerializedName("message")
	private String message;

	@SerializedName("created_at")
	private String createdAt;

	@SerializedName("read_at")
	private String readAt;

	@SerializedName("sent_at")
	private String sentAt;

	@SerializedName("sent_at_tz")
	private String sentAtTimeZone;

	@SerializedName("status")
	private String status;

	/**
	 * UserNotificationV2 names "pinned_message" as the kind of the message pinned at the top of
	 * the news.
	 */
	@SerializedName("kind")
	private String kind;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getReadAt() {
		return readAt;
	}

	/**
	 * A non-null value makes the message count as read locally; null marks it unread again.
	 */
	public void setReadAt(String readAt) {
		this.readAt = readAt;
	}

	public void setSentAt(String sentAt) {
		this.sentAt = sentAt;
	}

	public void setSentAtTimeZone(String sentAtTimeZone) {
		this.sentAtTimeZone = sentAtTimeZone;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}
}

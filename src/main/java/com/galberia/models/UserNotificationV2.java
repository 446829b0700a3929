package com.galberia.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One row of the news and offers list: a news message or an offer.
 */
public class UserNotificationV2 implements Serializable {

	private static final long serialVersionUID = 1622016426563812244L;

	/** Kind of the message pinned at the top of the news. */
	public static final String KindString_PinnedMessage = "pinned_message";

	private boolean news;
	private UserReward offers;
	private UserNotification notifications;

	public boolean isNews() {
		return news;
	}

	public void setNews(boolean news) {
		this.news = news;
	}

	public UserReward getOffers() {
		return offers;
	}

	/**
	 * Holds the offer, named and pictured after its redeemable when the card has it.
	 */
	public void setOffers(UserReward offers, HashMap<String, RedeemableItem> redeemables) {
		RedeemableItem item = redeemables.get(offers.getRedeemableId());
		if (item != null) {
			offers.setName(item.getName());
			offers.setThumbnail(item.getImage());
		}
		this.offers = offers;
	}

	public UserNotification getNotifications() {
		return notifications;
	}

	public void setNotifications(UserNotification notifications) {
		this.notifications = notifications;
	}
}

/*
 * Holds one server response that groups a pinned message with lists of notifications, rewards and
 * badges, mapped by Gson from the named JSON keys. Two static helpers build Volley requests, add
 * them to the shared request queue, and return them so callers can keep a handle. Results and
 * failures reach the caller only through the listeners passed in.
 */
package com.galberia.models;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.galberia.application.MyVolley;
import com.galberia.requests.NewsDeleteRequest;
import com.galberia.requests.UserNotificationAndRewardRequest;

import java.util.ArrayList;

public class UserNotificationAndRewards {

    /**
     * A single message string, separate from the notification list; it stays null when the
     * response has no such key.
     */
    @SerializedName("pinned_message")
    private String pinnedMessage;

    @SerializedName("notifications")
    private ArrayList<UserNotification> userNotificationList;

    @SerializedName("rewards")
    private ArrayList<UserReward> rewardList;
    
    @SerializedName("badges")
    private ArrayList<Badge> badgesList;


    public ArrayList<UserNotification> getUserNotificationList() {
        return userNotificationList;
    }

    public void setUserNotificationList(ArrayList<UserNotification> userNotificationList) {
        this.userNotificationList = userNotificationList;
    }

    public ArrayList<UserReward> getRewardList() {
        return rewardList;
    }

    public void setRewardList(ArrayList<UserReward> rewardList) {
        this.rewardList = rewardList;
    }

    /**
     * Queues the fetch at HIGH priority. Volley can then take it ahead of normal-priority requests
     * still waiting in the same queue. The returned request object is the one already queued.
     */
    public static UserNotificationAndRewardRequest<UserNotificationAndRewards> getNewsOffersAndRewards(Context context,
                                                                                                      String authToken,
                                                                                                      Response.Listener<UserNotificationAndRewards> listener,
                                                                                                      Response.ErrorListener errorListener) {

        RequestQueue queue = MyVolley.getRequestQueue();

        UserNotificationAndRewardRequest<UserNotificationAndRewards> lRequest = new UserNotificationAndRewardRequest<UserNotificationAndRewards>(context, true, authToken, listener, errorListener, Request.Priority.HIGH);

        queue.add(lRequest);
        return lRequest;
    }

    /**
     * Queues a delete for one news item by id. No auth token is passed here, unlike the fetch
     * above, and the String listener receives the server's reply.
     */
    public static NewsDeleteRequest deleteNews(Context context, String newsId,
                                               Response.Listener<String> listener,
                                               Response.ErrorListener errorListener) {

        RequestQueue queue = MyVolley.getRequestQueue();

        NewsDeleteRequest lRequest = new NewsDeleteRequest(context, newsId, listener, errorListener);

        queue.add(lRequest);
        return lRequest;
    }

    public String getPinnedMessage() {
        return pinnedMessage;
    }

    public void setPinnedMessage(String pinnedMessage) {
        this.pinnedMessage = pinnedMessage;
    }

	public ArrayList<Badge> getBadgesList() {
		return badgesList;
	}

	public void setBadgesList(ArrayList<Badge> badgesList) {
		this.badgesList = badgesList;
	}
}

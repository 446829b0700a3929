/*
 * Shares the feedback on Facebook through a chain of asynchronous steps, each started from the
 * previous step's callback: onCreate opens the session, fetchUser reads the signed-in user, post
 * sends the message, and finishWith ends the screen. Every failing step calls finishWith with
 * RESULT_CANCELED and no data. The progress dialog shown at the start stays up until finishWith
 * closes it.
 */
package com.galberia.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.galberia.BaseActivity;
import com.galberia.R;
import com.galberia.facebook.FacebookUser;
import com.galberia.models.Card;

/**
 * Posts the feedback to the user's Facebook wall: signs the device's Facebook account in, posts the
 * message (to the photos or videos when media is attached) and answers RESULT_OK with the Facebook
 * user and the post's id. A failed sign-in or post answers RESULT_CANCELED.
 */
public class FacebookActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showProgressDialog(null, getString(R.string.loading_wait_message), false);
		// The true flag lets the Facebook sign-in UI appear when no session is cached. Any
		// callback whose session is not open ends the screen as cancelled.
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					fetchUser(session);
				} else {
					finishWith(RESULT_CANCELED, null);
				}
			}
		});
	}

	private void fetchUser(final Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				if (user == null) {
					finishWith(RESULT_CANCELED, null);
				} else {
					// The email is read from the user's graph properties, so it is null when the
					// response has none. The access token is kept so that the caller receives it
					// with the result.
					post(session, new FacebookUser(user.getId(), (String) user.getProperty("email"),
							session.getAccessToken()));
				}
			}
		}).executeAsync();
	}

	private void post(Session session, final FacebookUser fbUser) {
		Bundle params = new Bundle();
		params.putString("message", getShareMessage());
		String graphPath = "me/feed";
		Uri mediaUri = getIntent().getParcelableExtra("EXTRA_Media_Uri");
		// With media attached, the URI's string goes in the source parameter and the path changes
		// from the feed to me/videos for VIDEO content, or to me/photos for anything else,
		// including a missing content type.
		if (mediaUri != null) {
			params.putString("source", mediaUri.toString());
			graphPath = getIntent().getSerializableExtra(
					"EXTRA_Content_Type") == GalberiaFeedbackActivity.ContentType.VIDEO ? "me/videos" : "me/photos";
		}
		new Request(session, graphPath, params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject post = response.getGraphObject();
				// A response without a graph object is treated as a failed post.
				if (post == null) {
					finishWith(RESULT_CANCELED, null);
					return;
				}
				Intent data = new Intent();
				data.putExtra(getString(R.string.facebook_user), fbUser);
				data.putExtra(getString(R.string.facebook_post_id), (String) post.getProperty("id"));
				finishWith(RESULT_OK, data);
			}
		}).executeAsync();
	}

	/** The user's text; without one, the card's marketing message. */
	private String getShareMessage() {
		String message = getIntent().getStringExtra("Facebook_ShareMessage");
		Card card = (Card) getIntent().getSerializableExtra("EXTRA_CardAccount");
		if ((message == null || message.trim().length() == 0) && card != null) {
			message = card.getMarketingMessage();
		}
		return message;
	}

	private void finishWith(int resultCode, Intent data) {
		dismissProgressDialog();
		setResult(resultCode, data);
		finish();
	}
}

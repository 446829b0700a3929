/*
 * Makes two server calls in turn: a Volley request for the check-in's suggested friends, then, on
 * a tap, a synchronous referral update run through AsyncHandler. Both paths end in goHome. A
 * failed list request goes home without a message, while a failed referral leaves the list on
 * screen with a dialog so that another friend can be picked.
 */
package com.galberia.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galberia.BaseActivity;
import com.galberia.R;
import com.galberia.models.CheckinDetails;
import com.galberia.models.HTTPMessenger;
import com.galberia.models.User;
import com.galberia.services.AsyncHandler;
import com.galberia.services.JSONParser;

import java.util.ArrayList;

/**
 * After a first check-in: lists the friends the server suggests for the check-in in the
 * CHECKIN_ID extra and refers the one the user picks, then goes home. With no one to pick, it goes
 * home at once.
 */
public class ReferFriendActivity extends BaseActivity {

	private String checkinId;
	private ArrayList<User> mFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer_friend);
		checkinId = getIntent().getStringExtra("CHECKIN_ID");
		showProgressDialog(null, getString(R.string.str_FetchingData), false);
		CheckinDetails.getRefferalFriends(this, checkinId, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				showFriends(JSONParser.getRefferedUsers(response));
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				goHome();
			}
		});
	}

	private void showFriends(ArrayList<User> friends) {
		if (friends == null || friends.isEmpty()) {
			goHome();
			return;
		}
		mFriends = friends;
		// names is built in the same order as friends, so a tapped row's position indexes mFriends
		// directly: a tap on the third row refers friends.get(2).
		ArrayList<String> names = new ArrayList<String>();
		for (User friend : friends) {
			names.add(User.getCompleteUsername(friend));
		}
		ListView list = (ListView) findViewById(R.id.ReferFriend_lv_Friends);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				refer(mFriends.get(position));
			}
		});
	}

	/** The referral call is synchronous, so it runs off the UI thread. */
	private void refer(final User friend) {
		new AsyncHandler(this, getString(R.string.loading_wait_message), new AsyncHandler.AsyncListner() {
			private HTTPMessenger result;

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doBackgroundTask(Object[] params) {
				// The result is kept in the listener's field because doBackgroundTask returns
				// nothing; onPostExecute reads it afterwards.
				result = CheckinDetails.updateCheckinsReferrals(ReferFriendActivity.this, checkinId, friend.getUserId());
			}

			@Override
			public void onPostExecute() {
				// A null result is reported as no network access, and an unsuccessful one shows
				// the server's error text taken from its response string.
				if (result == null) {
					showInfoDialog(null, getString(R.string.no_network_access));
				} else if (!result.getSuccessStatus()) {
					showInfoDialog(null, getErrorMsg(result.getResponseString()));
				} else {
					goHome();
				}
			}
		}).execute();
	}

	private void goHome() {
		// Finishing after starting the rewards screen keeps Back from returning to this list.
		startRewardsActivity();
		finish();
	}
}

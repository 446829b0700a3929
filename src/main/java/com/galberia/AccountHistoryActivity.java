/*
 * Builds a newest-first list of the signed-in user's check-ins and redemptions from two backend
 * calls made one after the other. onCreate fetches the check-ins, and that listener turns each one
 * into an Entry and then calls fetchRedemptions. The second listener adds the redemptions and
 * calls showEntries, which sorts the shared mEntries list and binds it to the ListView. Both calls
 * share onError, so a failure at either step ends the chain without a list.
 */
package com.galberia;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.application.MyVolley;
import com.galberia.models.CheckinDetails;
import com.galberia.models.RedeemInfo;
import com.galberia.requests.CustomVolleyError;
import com.galberia.requests.RedemptionListRequest;
import com.galberia.utilities.DateUtility;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The signed-in user's past check-ins and redemptions, newest first; a redemption shows its code
 * and whether it has expired.
 */
public class AccountHistoryActivity extends BaseActivity {

	/** One row: a check-in or a redemption, by its creation time. */
	private static class Entry {
		final String createdAt;
		final String text;

		Entry(String createdAt, String text) {
			// A null time becomes an empty string so the comparator never meets null; such an
			// entry sorts last in the descending order.
			this.createdAt = createdAt == null ? "" : createdAt;
			this.text = text;
		}
	}

	private final ArrayList<Entry> mEntries = new ArrayList<Entry>();
	private DateUtility mDateUtility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_history);
		((TextView) findViewById(R.id.txt_header)).setText(getString(R.string.str_account_history));
		// The layout is set without navigation, so there is no drawer for the header's menu button
		// to open.
		findViewById(R.id.drawermenu).setVisibility(View.GONE);
		findViewById(R.id.im_header).setVisibility(View.GONE);
		mDateUtility = new DateUtility(this);
		// Without a user no request is made; checkLogin offers sign-in or closes the screen.
		if (mAppState.getCurrentUser() == null) {
			checkLogin();
			return;
		}
		showProgressDialog(null, getString(R.string.str_FetchingData), false);
		CheckinDetails.getCheckins(this, new Response.Listener<ArrayList<CheckinDetails>>() {
			@Override
			public void onResponse(ArrayList<CheckinDetails> checkins) {
				for (CheckinDetails checkin : checkins) {
					// Points arrive in hundredths: through the double division and String.valueOf,
					// 250 shows as 2.5 and 200 as 2.0.
					mEntries.add(new Entry(checkin.getCreatedAt(), getString(R.string.str_history_checkin,
							String.valueOf((double) checkin.getPointsEarned() / 100), date(checkin.getCreatedAt()))));
				}
				// Redemptions are fetched only after the check-ins arrive, so showEntries gets
				// both kinds at once.
				fetchRedemptions();
			}
		}, onError);
	}

	private void fetchRedemptions() {
		MyVolley.getRequestQueue().add(new RedemptionListRequest<ArrayList<RedeemInfo>>(this,
				new TypeToken<ArrayList<RedeemInfo>>() {
				}.getType(), new Response.Listener<ArrayList<RedeemInfo>>() {
					@Override
					public void onResponse(ArrayList<RedeemInfo> redemptions) {
						for (RedeemInfo redemption : redemptions) {
							// A redemption without a reward name is shown by its amount, for
							// example $5 when 5 points were requested.
							String what = redemption.getRedeemedRewardName() != null ? redemption.getRedeemedRewardName()
									: "$" + redemption.getPointsRequested();
							String status = getString(mDateUtility.isFutureDate(AccountHistoryActivity.this,
									redemption.getExpiringOn()) ? R.string.str_code_active : R.string.str_code_expired);
							mEntries.add(new Entry(redemption.getCreatedAt(), getString(R.string.str_history_redemption,
									what, date(redemption.getCreatedAt()), redemption.getTrackingCode(), status)));
						}
						showEntries();
					}
				}, onError, Request.Priority.NORMAL));
	}

	private final Response.ErrorListener onError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			// isAuthorizationFailure handles a 401 by logging out and showing its own dialog; any
			// other error shows the backend's message.
			if (!isAuthorizationFailure(error, true)) {
				showInfoDialog(null, new CustomVolleyError(error).getErrorMessage());
			}
		}
	};

	private String date(String serverDate) {
		return mDateUtility.setExpiryDateOnScreen(serverDate, getString(R.string.date_offersExpiryTimeFormat));
	}

	private void showEntries() {
		dismissProgressDialog();
		// The server lists each kind oldest first: reversed, entries of the same second keep the
		// later one first through the stable sort.
		Collections.reverse(mEntries);
		// Descending by the raw createdAt strings, compared character by character rather than as
		// parsed dates.
		Collections.sort(mEntries, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				return b.createdAt.compareTo(a.createdAt);
			}
		});
		ListView list = (ListView) findViewById(R.id.account_history_list);
		list.setEmptyView(findViewById(R.id.account_history_empty));
		// ArrayAdapter would show Entry.toString(), so each row's text is set from the entry; the
		// row layout must be a single TextView for the cast to hold.
		list.setAdapter(new ArrayAdapter<Entry>(this, R.layout.item_prefrence_list, mEntries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).text);
				return row;
			}
		});
	}
}

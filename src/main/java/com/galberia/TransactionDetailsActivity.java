package com.galberia;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.application.MyVolley;
import com.galberia.constants.Constants;
import com.galberia.models.RedeemableItem;
import com.galberia.models.TransactionDetail;
import com.galberia.requests.CustomVolleyError;
import com.galberia.requests.TransactionRequest;
import com.galberia.services.DeviceResourceHandler;

import java.util.HashMap;

/**
 * The details of a point-of-sale transaction a push told of: the points earned and the dollars and
 * offers redeemed. The transaction's id is the one the push left in the preferences; once the
 * server has answered, the pending flag is cleared.
 */
public abstract class TransactionDetailsActivity extends BaseActivity {

	protected TextView mTvCheckin;
	protected TextView mTvRedeem;
	protected TextView mTvOffer;
	/** The current card's redeemables by id, which name the offers redeemed. */
	protected HashMap<String, RedeemableItem> redeemableItemMap = new HashMap<String, RedeemableItem>();
	private TransactionRequest mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_details);
		mTvCheckin = (TextView) findViewById(R.id.tv_transaction_checkin);
		mTvRedeem = (TextView) findViewById(R.id.tv_transaction_redeem);
		mTvOffer = (TextView) findViewById(R.id.tv_transaction_offer);
		if (mAppState.getCurrentCard() != null && mAppState.getCurrentCard().getRedeemables() != null) {
			for (RedeemableItem item : mAppState.getCurrentCard().getRedeemables()) {
				redeemableItemMap.put(item.getId(), item);
			}
		}

		final DeviceResourceHandler prefs = mAppState.getDeviceResourceHandler();
		showProgressDialog(null, getString(R.string.fetching_details), false);
		mRequest = new TransactionRequest(this, prefs.getDataFromSharedPref(Constants.SHARED_PREF_TRANSACTION_ID),
				new Response.Listener<TransactionDetail>() {
					@Override
					public void onResponse(TransactionDetail response) {
						dismissProgressDialog();
						prefs.addToSharedPref(Constants.SHARED_PREF_IS_TRANSACTION_PUSH_RECEIVED, false);
						setPointsEarned(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgressDialog();
						// A transaction the server refuses is not offered again at the next resume.
						prefs.addToSharedPref(Constants.SHARED_PREF_IS_TRANSACTION_PUSH_RECEIVED, false);
						if (!isAuthorizationFailure(error, true)) {
							showAlertDialog(TransactionDetailsActivity.this, null,
									new CustomVolleyError(error).getErrorMessage(), null);
						}
					}
				});
		MyVolley.getRequestQueue().add(mRequest);
	}

	@Override
	protected void onDestroy() {
		mRequest.cancel();
		super.onDestroy();
	}

	/** Shows what the transaction earned and redeemed in mTvCheckin, mTvRedeem and mTvOffer. */
	protected abstract void setPointsEarned(TransactionDetail response);
}

package com.galberia.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;

import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.CheckinDetails;
import com.galberia.models.RedeemInfo;
import com.galberia.services.AsyncHandler;

import org.json.JSONArray;

/**
 * Runs a card check-in (the scanned or typed receipt code) or a redemption off the UI thread and
 * reports the outcome to its listener.
 */
public class CardGalberiaUtility {

	public interface OnCheckinCompleted {
		void hasCheckinSucceded(CheckinDetails currentCheckin);

		/** errorCode is the HTTP status, 0 when the server was not reached. */
		void hasCheckinFailed(int errorCode);
	}

	public interface OnRedeemCompleted {
		void hasRedeemSucceeded(RedeemInfo currentRedeem);

		void hasRedeemFailed(int httpErrorCode, String message);
	}

	protected Context mContext;
	protected OnCheckinCompleted iOnCheckinCompleted;
	protected OnRedeemCompleted iOnRedeemCompleted;
	protected Location location;
	protected double mPointsToRedeem;
	protected int mRedeemableId;
	protected int mRewardId;
	private ProgressDialog mProgressDialog;
	private CheckinDetails mCheckin;
	private RedeemInfo mRedeemInfo;

	public CardGalberiaUtility(Context currentContext) {
		mContext = currentContext;
	}

	/**
	 * Checks in the receipt code the application holds; manual tells the backend it was typed.
	 */
	public void startGalberiaProcess(Boolean manual, OnCheckinCompleted checkinCompleted) {
		iOnCheckinCompleted = checkinCompleted;
		createCheckins(null, manual);
	}

	/**
	 * A null location falls back to the device's last known one.
	 */
	protected void createCheckins(final Location checkinLocation, final Boolean manual) {
		new AsyncHandler(mContext, mContext.getString(R.string.str_Updating), new AsyncHandler.AsyncListner() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doBackgroundTask(Object[] params) {
				mCheckin = CheckinDetails.addCheckins(mContext, 0, 0, checkinLocation, null,
						GalberiaApplication.getAppliation().getBarCode(), null, manual);
			}

			@Override
			public void onPostExecute() {
				if (mCheckin != null && mCheckin.getCreationStatus()) {
					iOnCheckinCompleted.hasCheckinSucceded(mCheckin);
				} else {
					iOnCheckinCompleted.hasCheckinFailed(mCheckin == null || mCheckin.getHttpMessanger() == null ? 0
							: mCheckin.getHttpMessanger().getHttpStatusCode());
				}
			}
		}).execute("");
	}

	/**
	 * Redeems a dollar amount, a redeemable of the card or an offer the user holds (rewardId).
	 */
	public void startRedeemProcess(double pointsToRedeem, int redeemableId, int rewardId, boolean isReward,
			OnRedeemCompleted redeemCompleted) {
		mPointsToRedeem = pointsToRedeem;
		mRedeemableId = redeemableId;
		mRewardId = rewardId;
		iOnRedeemCompleted = redeemCompleted;
		location = GalberiaApplication.getAppliation().getLocation();
		redeemCard();
	}

	protected void redeemCard() {
		new AsyncHandler(mContext, mContext.getString(R.string.str_Updating), new AsyncHandler.AsyncListner() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doBackgroundTask(Object[] params) {
				mRedeemInfo = RedeemInfo.redeemCard(mContext, 0, location, mPointsToRedeem, mRedeemableId, mRewardId);
			}

			@Override
			public void onPostExecute() {
				if (mRedeemInfo.getCreationStatus()) {
					iOnRedeemCompleted.hasRedeemSucceeded(mRedeemInfo);
				} else {
					iOnRedeemCompleted.hasRedeemFailed(mRedeemInfo.getHttpMessanger() == null ? 0
							: mRedeemInfo.getHttpMessanger().getHttpStatusCode(), getErrorMsg(mRedeemInfo.getErrorMsg()));
				}
			}
		}).execute("");
	}

	protected void showProgressDialog(String msg) {
		dismissProgressDialog();
		try {
			mProgressDialog = ProgressDialog.show(mContext, null, msg, true, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mProgressDialog = null;
	}

	/**
	 * The backend's first message when the text is a JSON list of messages, else the text.
	 */
	protected String getErrorMsg(String msg) {
		try {
			JSONArray errors = new JSONArray(msg);
			if (errors.length() > 0) {
				return errors.get(0).toString();
			}
		} catch (Exception e) {
			// Not a list of messages: shown as it is.
		}
		return msg;
	}
}

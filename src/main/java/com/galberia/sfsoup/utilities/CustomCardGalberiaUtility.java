/*
 * Runs card redemption on a background task through AsyncHandler while a progress dialog is shown,
 * then reports success or failure to the inherited redeem callback. It also starts check-ins by
 * storing the given callback and calling createCheckins with a null first argument.
 */
package com.galberia.sfsoup.utilities;

import android.content.Context;

import com.galberia.models.RedeemInfo;
import com.galberia.services.AsyncHandler;
import com.galberia.sfsoup.R;
import com.galberia.utilities.CardGalberiaUtility;

public class CustomCardGalberiaUtility extends CardGalberiaUtility {
	/**
	 * The background task assigns this and onPostExecute reads it, so the result callbacks depend
	 * on that assignment having happened.
	 */
	private RedeemInfo mRedeemInfo = null;

	public CustomCardGalberiaUtility(Context currentContext) {
		super(currentContext);
	}

	@Override
	protected void redeemCard() {
		AsyncHandler asyncHandler = new AsyncHandler(mContext, "Updating...", new AsyncHandler.AsyncListner() {

			@Override
			public void onPreExecute() {
				showProgressDialog(mContext.getString(R.string.fetching_details));
			}

			@Override
			public void onPostExecute() {
				dismissProgressDialog();
				// Each report is skipped when no redeem callback is set.
				if (mRedeemInfo.getCreationStatus()) {
					if (iOnRedeemCompleted != null)
						iOnRedeemCompleted.hasRedeemSucceeded(mRedeemInfo);
				} else {
					// On failure the HTTP status code from the response is reported together with
					// the error text after it passes through getErrorMsg.
					final String errorMsgAsItIs = mRedeemInfo.getErrorMsg();
					if (iOnRedeemCompleted != null)
						iOnRedeemCompleted.hasRedeemFailed(mRedeemInfo.getHttpMessanger().getHttpStatusCode(),
								getErrorMsg(errorMsgAsItIs));
				}
			}

			@Override
			public void doBackgroundTask(Object[] params) {
				mRedeemInfo = RedeemInfo.redeemCard(mContext, 0, location, mPointsToRedeem, mRedeemableId, mRewardId);
			}
		});
		asyncHandler.execute("");
	}

	@Override
	public void startGalberiaProcess(Boolean manual, OnCheckinCompleted checkinCompleted) {
		iOnCheckinCompleted = checkinCompleted;
		createCheckins(null, manual);
	}
}

/*
 * Runs the redeem step for a point-based redemption. performDefaultAction reads the points,
 * redeemable id, list-origin flag and reward flag from the launching intent. When a reward object
 * is passed, its id and discount amount replace the points read earlier. executeRedeemTask hands
 * these values to the redeem utility. On success it stores the result on the current user and
 * opens the post-redeem screen. On failure it shows a dialog whose help action depends on the HTTP
 * status. The dialog field is shared by that failure path and onDestroy, which dismisses it.
 */
package com.galberia.sfsoup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galberia.base.GalberiaRedeemAnimationPointBased;
import com.galberia.models.BalanceDetails;
import com.galberia.models.RedeemInfo;
import com.galberia.models.UserReward;
import com.galberia.requests.RedemptionListRequest;
import com.galberia.services.SoundPlayer;
import com.galberia.sfsoup.utilities.CustomCardGalberiaUtility;
import com.galberia.utilities.CardGalberiaUtility;
import com.galberia.utilities.DateUtility;
import com.galberia.utilities.Util;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class CustomGalberiaRedeemAnimationPointBased extends GalberiaRedeemAnimationPointBased {

	private SfSoupApplication mAppState;
	private RedeemInfo redeemInfo;

	private Context context;
	private Dialog dialog;
	private Double mPointsToRedeem = 0.0;
	protected BalanceDetails mBalance = null;
	private int mRewardId = 0;
	private Boolean mIsFromList = false;
	UserReward userReward;
	private DateUtility dateUtility = null;


	protected RedemptionListRequest<ArrayList<RedeemInfo>> mRedemptionLisRequest;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}

	@Override
	protected void performDefaultAction() {
		setContentView(R.layout.activity_galberia_animation);
		mAppState = (SfSoupApplication)getApplicationContext();
		context = this;
		dateUtility=new DateUtility(context);
		// A missing extra leaves 0, so a plain point redemption relies on the caller supplying
		// this value.
		mPointsToRedeem = getIntent().getDoubleExtra(
				"PointsToRedeem", 0);
		mRedeemableId = getIntent()
				.getIntExtra("RedeemableId", 0);

		mGalberiaUtility = new CustomCardGalberiaUtility(this);
		mSoundPlayer = new SoundPlayer(this);
		mSoundFileId = mSoundPlayer.loadSoundFile(R.raw.cash_register_drawer_open);
		mIsFromList = getIntent().getBooleanExtra("Is_From_List", false);

		isReward = getIntent().getBooleanExtra(getString(R.string.str_reward_intent),
				false);
		// isReward comes from the base class and is later passed to the redeem call, so it must be
		// set before executeRedeemTask runs.
		if (isReward) {

			userReward = (UserReward) getIntent().getSerializableExtra("reward");

			if (userReward != null) {

				mRewardId = userReward.getId();

				// This overrides the intent's PointsToRedeem; e.g. a discount amount of "5.00"
				// becomes 5.0. A non-numeric string throws NumberFormatException and a null one
				// throws NullPointerException.
				mPointsToRedeem = Double.parseDouble(userReward.getDiscountAmount());


				setRewardCard(userReward.getName(),userReward.getDescription(),userReward.getDiscountAmount(),userReward.getEndDate(),userReward.getThumbnail());

			}
		}

	}

	private void setRewardCard(String name, String description, String discountAmount, String endDate, String imgUrl) {



		// A switch on an enum throws NullPointerException if the returned value is null. A result
		// that matches none of these cases does nothing.
		switch (dateUtility.getExpiryDateDifference(context,userReward.getEndDateTZ())) {

			case FAR:
				String str=context.getString(R.string.str_expires)+dateUtility.setExpiryDateOnScreen(userReward.getEndDateTZ(),getString(R.string.date_offersExpiryTimeFormat));
				break;

			case PASSED:
				context.getString(R.string.str_expired);
				break;

			case TODAY:
				String strDate=context.getString(R.string.str_expires)+context.getString(R.string.str_Today);
				if (userReward.getEndDateTZ() != null) {
					strDate=strDate+dateUtility.setExpiryDateOnScreen(userReward.getEndDateTZ(),getString(R.string.date_offersTodayExpiryTimeFormat));
				}
				break;

			case WITHIN_WEEK:
				String strVal=context.getString(R.string.str_expires)+dateUtility.setExpiryDateOnScreen(userReward.getEndDateTZ(),getString(R.string.date_offersExpiryTimeFormat));
				break;
		}

	}

	@Override
	protected void executeRedeemTask() {
		// When no reward was passed, mRewardId is still 0 and mPointsToRedeem holds the intent
		// value.
		mGalberiaUtility.startRedeemProcess(mPointsToRedeem, mRedeemableId, mRewardId, isReward, new CardGalberiaUtility.OnRedeemCompleted() {

			@Override
			public void hasRedeemSucceeded(RedeemInfo currentRedeem) {
				redeemInfo = currentRedeem;
				// The result is saved on the shared current user before the next screen starts, so
				// that screen and others can read it from the application state.
				mAppState.getCurrentUser().setRedeemInfo(redeemInfo);
				startPostRedeemActivity(currentRedeem);
				finish();
			}

			@Override
			public void hasRedeemFailed(int httpErrorCode, String message) {
				// 406 (Not Acceptable) gets a "view code" action that leads to account history.
				// Every other status gets a help action that opens email.
				if (httpErrorCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {

					showAleartDialogOnError(
							getString(R.string.str_Error),
							message,
							getString(R.string.str_ViewCode),
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Util.hasInternetAccess(CustomGalberiaRedeemAnimationPointBased.this)) {
								// When this screen was opened from the list, history is not opened
								// again and the activity just finishes back to that list.
								if (!mIsFromList) {
									Intent redemptionListIntent = new Intent(
											getString(R.string.INTENT_ACCOUNT_HISTORY));
									startActivity(redemptionListIntent);
									// The dialog is dismissed before finish so its window is not
									// left open while the activity closes.
									dialog.dismiss();
								}
								finish();
							} else {
								// Without network access, history is not opened; the user only
								// sees a short toast before the screen closes.
								Toast.makeText(CustomGalberiaRedeemAnimationPointBased.this, getString(R.string.no_network_access), Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
				} else {
					showAleartDialogOnError(
							getString(R.string.str_Error),
							message,
							getString(R.string.str_need_help),
							new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.startEmailActivity(CustomGalberiaRedeemAnimationPointBased.this);
							finish();
						}
					});

				}
			}

			private void showAleartDialogOnError(String title,
												 String errorMessage, String helpText, View.OnClickListener onHelpClickListener) {
				// Each failure builds a new dialog and overwrites the field, so onDestroy
				// dismisses only the latest one.
				dialog = new Dialog(
						CustomGalberiaRedeemAnimationPointBased.this);

				dialog.setContentView(R.layout.dialog_redemption_failure);
				dialog.setTitle(title);
				// Back and outside taps can't close the dialog, so each exit goes through the OK
				// or help buttons, and both end the activity.
				dialog.setCancelable(false);
				Button btnOK = (Button) dialog
						.findViewById(R.id.redemption_btn_ok);
				Button btnHelp= (Button) dialog
						.findViewById(R.id.redemption_btn_help);
				btnHelp.setText(helpText);
				TextView errorMsgTextView = (TextView) dialog
						.findViewById(R.id.redemption_tv_errormsg);
				errorMsgTextView.setText(errorMessage);

				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				btnHelp.setOnClickListener(onHelpClickListener);
				dialog.show();
			}
		});
	}

	@Override
	protected void onStop() {
		if (mRedemptionLisRequest != null && !mRedemptionLisRequest.isCanceled()) {
			mRedemptionLisRequest.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity it is attached to.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	protected void startPostRedeemActivity(RedeemInfo redeemInfo) {
		// The target is resolved by the action string from resources rather than by class, and it
		// receives RedeemInfo under a resource-defined key.
		Intent intent = new Intent(getString(R.string.INTENT_REDEEM_POST_ANIMATION));
		intent.putExtra(getString(R.string.INTENT_Extra_RedeemInfo), redeemInfo);
		startActivity(intent);
		finish();
	}
}

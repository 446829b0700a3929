/*
 * Abstract home screen for point-based rewards. It loads the user's checkins and sums their
 * available points, and it uses that sum to decide whether the redeem popup opens. Checkins are
 * fetched when the screen resumes with the app's checkin-dirty flag set, or on pull-to-refresh;
 * otherwise the cached list is redrawn. The shared isPullToRefresh flag makes the fetch outcomes
 * that reset it end the pull-to-refresh spinner. Earning starts a barcode scan with request code
 * 7002, and onActivityResult turns the scanned code or login result (7001) into the next step.
 */
package com.galberia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.Card;
import com.galberia.models.CheckinDetails;
import com.galberia.models.RedeemableItem;
import com.galberia.requests.CustomVolleyError;
import com.galberia.utilities.CroutonUtility;
import com.galberia.utilities.GalberiaLogin;
import com.galberia.utilities.Util;
import com.galberia.views.PointBaseCardView;
import com.galberia.views.ReddemPopUp;

import java.util.ArrayList;

public abstract class HomePointBasedActivity extends BaseRewardsActivity{
	protected static final float SWIPE_MIN_DISTANCE = 100;
	protected static final float SWIPE_THRESHOLD_VELOCITY = 100;
	protected static final float SWIPE_MAX_OFF_PATH = 0;
	protected final int MAX_POINT = 200;
	protected PointBaseCardView mCardView = null;	
	protected Dialog mDialog;
	/**
	 * Last successfully fetched checkins, reused on resume when the app does not mark checkins
	 * dirty.
	 */
	protected ArrayList<CheckinDetails> mCheckinsArray=null;
	/**
	 * Sum of getPointsAvailable over the current checkins, recomputed in setPostCheckingData and
	 * checked by confirmRedeem.
	 */
	protected int mTotalPointCount = 0;
	protected ReddemPopUp mRedeemPopup = null;
	protected ArrayList<RedeemableItem> mArrListRedeemableItems;
	/**
	 * Set only by pull-to-refresh so the completion paths know to stop the spinner; every path
	 * that clears it also resets it to false.
	 */
	protected Boolean isPullToRefresh = false;
	protected GalberiaLogin mGalberiaLogin;
	protected PullToRefreshScrollView mPullRefreshScrollView;
	protected ILoadingLayout iLayout;
	protected ArrayList<CheckinDetails> mArrListCheckins =null; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_screen, true);
		defaultObjectsInitialization();
	}

	@Override
	protected void setFontFamily() {

	}

	@Override
	protected void reSetView() {
		super.reSetView();
		defaultObjectsInitialization();
	}

	public void defaultObjectsInitialization(){ 
		mCardView = (PointBaseCardView) findViewById(R.id.cardView);
		mGalberiaLogin = new GalberiaLogin(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.HomeScreen_SV_pull_refresh);

		iLayout = mPullRefreshScrollView.getLoadingLayoutProxy();


		iLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_label));


		iLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_arrow));

		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The dirty flag is set so a resume during or after this fetch also refetches. No
				// progress dialog is requested because the pull indicator already shows progress.
				isPullToRefresh = true;
				mAppState.setCheckinDirty(true);
				performFetchOperation(false);
			}
		});
	}

	@Override
	protected void performResumeAction() {
		Button galberiaButton = (Button) findViewById(R.id.HomeScreen_B_GalberiaRedeem);
		galberiaButton.setEnabled(true);

		// Without a user, checkLogin handles the screen instead of a fetch.
		if(GalberiaApplication.getAppliation().getCurrentUser() == null){
			checkLogin();
		}else {
			if (GalberiaApplication.getAppliation().isCheckinDirty())
				performFetchOperation(true);
			else {
				setPostCheckingData(mCheckinsArray);
			}
		}
	}

	/**
	 * Perform data fetch operation for the update
	 * @param isAnimation : True if you want to show progress dialog while performing task.
	 */
	@Override
	protected void performFetchOperation(boolean isAnimation) {

		if (Util.hasInternetAccess(this)) {
			if (isAnimation)
				showProgressDialog("", getString(R.string.fetching_details),
						false);

			// A null list is ignored, leaving the previous checkins and total in place.
			Response.Listener<ArrayList<CheckinDetails>> onSuccess = new Response.Listener<ArrayList<CheckinDetails>>() {
				@Override
				public void onResponse(ArrayList<CheckinDetails> arrListCheckins) {
					dismissProgressDialog();
					if(arrListCheckins!=null)
					{
						mCheckinsArray = arrListCheckins;
						setPostCheckingData(mCheckinsArray);
					}
				}

			};
			
			// With no user, an empty list goes through the same success listener at once, so the
			// card is cleared and the total becomes 0.
			if (GalberiaApplication.getAppliation().getCurrentUser() == null) {
				ArrayList<CheckinDetails> checkinDetails = new ArrayList<CheckinDetails>();
				mCardView.setCheckinsArray(checkinDetails);
				onSuccess.onResponse(checkinDetails);
			} else {

				Response.ErrorListener onError = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Dismiss the progress dialog
						dismissProgressDialog();
						if (isPullToRefresh)
							mPullRefreshScrollView.onRefreshComplete();
						isPullToRefresh = false;

						// Error Handling
						if (!isAuthorizationFailure(error, true)) {
							// Alert dialog on error
							showAlertDialog(HomePointBasedActivity.this,
									null, new CustomVolleyError(error)
											.getErrorMessage(),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					}
				};
				CheckinDetails.getCheckins(this, onSuccess, onError);
			}
		} else {
			// Offline: no request is made and only the offline crouton is shown, but a pending
			// pull-to-refresh is still ended.
			CroutonUtility.showCustomCroutonView(this);
			if (isPullToRefresh)
				mPullRefreshScrollView.onRefreshComplete();
			isPullToRefresh = false;
		}

	}


	protected void setPostCheckingData(ArrayList<CheckinDetails> arrListCheckins){

		if(isPullToRefresh){
			mPullRefreshScrollView.onRefreshComplete();
		}
		isPullToRefresh = false;
		// The list is shared through the application object and the card view before the total is
		// rebuilt from scratch.
		GalberiaApplication.getAppliation().setCheckinDetails(arrListCheckins);
		mCardView.setCheckinsArray(arrListCheckins);
		mTotalPointCount = 0;
		// For example, checkins with 50, 0 and 120 available points give a total of 170.
		for (int i = 0; i < arrListCheckins.size(); i++) {
			mTotalPointCount = mTotalPointCount + arrListCheckins.get(i).getPointsAvailable(); 
		}
	}
	public void clickHandler(View v)
	{
		int viewId = v.getId();
		if(viewId == R.id.HomeScreen_B_GalberiaEarn){
			doPunch();
		}else if (viewId == R.id.HomeScreen_B_GalberiaRedeem) {
			confirmRedeem();
		}
	}
	protected void doPunch(){
		if(mAppState.getCurrentUser() == null)
			startLoginActivity();
		else
			startScan(Card.ValidationType.BAR_CODE,7002);
	}
	protected void confirmRedeem() {
		// The threshold comes from the REDEEM_LIMIT string resource. With a limit of 100, a total
		// of 170 opens the popup and a total of 80 shows the warning toast.
		if(mTotalPointCount >= Integer.parseInt(getString(R.string.REDEEM_LIMIT)))
			showRedeemPopup(mTotalPointCount);
		else
			Toast.makeText(this, getString(R.string.str_redeem_warning),
					Toast.LENGTH_SHORT).show();
	}

	protected void showRedeemPopup(int totalPoitCount)
	{
		mArrListRedeemableItems= GalberiaApplication.getAppliation().getCurrentCard().getRedeemables();
		if(mArrListRedeemableItems!=null&& mArrListRedeemableItems.size() !=0){
			// The dialog and popup are built once and reused. Later calls keep the item list the
			// popup was first built with and refresh only the redeemable points.
			if(mDialog== null){
			mDialog = new Dialog(this,R.style.dialog_transparent_bg);
			mRedeemPopup = new ReddemPopUp(this, 400, mArrListRedeemableItems);
			mRedeemPopup.setRedeemListener(new ReddemPopUp.OnRedeemListener() {

				private void processsRedeem(int pointsToRedeem, int id, String redeemvalue, int locationId) {
					// hide rather than dismiss keeps the dialog reusable for the next
					// showRedeemPopup call.
					mDialog.hide();
					startRedeemAnimationActivity(pointsToRedeem, id, redeemvalue,locationId);
				}
				@Override
				public void redeemPoints(int pointsToRedeem, int id, String discountAmount, int storeLocationId) {
					processsRedeem(pointsToRedeem, id, discountAmount, storeLocationId);
				}
			});
			mDialog.setContentView(mRedeemPopup.getRedeemItemView());
			}
			mRedeemPopup.setRedeemablePoints(mTotalPointCount);
			mDialog.show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) {

		case 7001:
			// After an OK result, if invite codes are enabled and the result came from the
			// invite-code flow, the invite-code screen opens instead of the scan.
			if(getResources().getBoolean(R.bool.doShowInviteCode)
					&& (data!=null && data.getBooleanExtra("EXTRA_Intent_From_Invite_Code", false))
					&& (resultCode==RESULT_OK)){
				Intent intent = new Intent(getString(R.string.INTENT_INVITE_CODE));
				startActivity(intent); 
				break;
			}
			if (resultCode == RESULT_OK) {
				startScan(Card.ValidationType.BAR_CODE,7002);

			}		
			break;

		case 7002:

			if (resultCode == RESULT_OK) {
				// Handle successful scan
				if (data.getBooleanExtra(
						"EXTRA_Intent_From_Location_List", false)) {
					// A result from the location list is passed to the base class as request 7006
					// rather than handled here.
					super.onActivityResult(7006, resultCode, data);
				} else {
					String contents = data.getStringExtra("SCAN_RESULT");
					// The scanned text is stored on the app state as a barcode before the
					// animation activity starts, so that activity can read it there.
					mAppState.setValidationType(Card.ValidationType.BAR_CODE);
					mAppState.setBarCode(contents);
					startGalberiaAnimationActivity();
				}

			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	@Override
	protected void onResume() {
		// The offline crouton is shown before the base onResume runs.
		if(!Util.hasInternetAccess(this)){
			CroutonUtility.showCustomCroutonView(this);
		}		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes croutons still queued for this activity before it is destroyed.
		CroutonUtility.clearCroutonsForActivity(HomePointBasedActivity.this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open navigation drawer; only with the drawer closed does it leave
		// the screen.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}else{
			super.onBackPressed();
		}
	}
}

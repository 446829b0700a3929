/*
 * Adapts the check-in details screen: the points message shows the points divided by 100, and the
 * star rating is saved to shared preferences. The rating also decides what startFeedbackActivity
 * does. A rating from one to three shares a text message through MessageShare. A higher rating
 * opens the feedback screen, and no rating simply closes this screen.
 */
package com.galberia.sfsoup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galberia.CheckinDetailsActivity;
import com.galberia.base.GalberiaFeedbackActivity;
import com.galberia.constants.Constants;
import com.galberia.facebook.FacebookUser;
import com.galberia.utilities.MessageShare;
import com.galberia.utilities.Util;

public class CustomCheckinDetailsActivity extends CheckinDetailsActivity {
	RatingBar mRatingBar;
	SharedPreferences mPref;
	private TextView txtPointsUpdateMsgReciept;
	protected SfSoupApplication appState;
	protected MessageShare mMessageShare = null;
	protected FacebookUser fbUser;
	protected int republishable = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMsgTv = (TextView) findViewById(R.id.txtPointsUpdateMsg);
		appState = (SfSoupApplication) getApplicationContext();
		appState.getCurrentCard().getRequiredPunches();
		mRatingBar = (RatingBar)findViewById(R.id.ratingBar_survey);
		mPref = getSharedPreferences(Constants.SHARED_PREFS_RATINGS, Context.MODE_PRIVATE);

	}

	@Override
	protected void setPointsEarned() {
		getString(R.string.str_checkin_points_msg);

		// The cast makes the division happen in double, so 250 points earned shows as "2.5".
		String msg= ""+((double)mCurrentCheckin.getPointsEarned()/100);
		mMsgTv.setText(msg);

	}

	@Override
	protected void startFeedbackActivity(String szCheckinId , Boolean isFirstPunch) {

		// Only a rating above zero is stored, as a string such as "4.0", so a zero rating leaves
		// any earlier saved value in place.
		if(mRatingBar.getRating()>0){
			SharedPreferences.Editor mEditor = mPref.edit();
			mEditor.putString(Constants.SHARED_PREFS_RATINGS_VALUE, Float.toString(mRatingBar.getRating()));
			mEditor.commit();
		}

		// The intent for a rating above 3 carries the check-in id, the first-punch flag, a
		// referral-check flag and the rating, and uses FLAG_ACTIVITY_CLEAR_TOP to clear activities
		// above the target.
		if(mRatingBar.getRating()>0&&mRatingBar.getRating()<=3){
			shareOnGalberia();
		}else if(mRatingBar.getRating()>3){
			Intent feedBacKIntent = new Intent(getApplicationContext().getString(R.string.INTENT_GALBERIA_FEEDBACK));
			feedBacKIntent.putExtra("EXTRA_Checkin_Id", szCheckinId);
			feedBacKIntent.putExtra("EXTRA_Is_First_Galberia", isFirstPunch);
			feedBacKIntent.putExtra("EXTRA_Check_Referrals", true);
			feedBacKIntent.putExtra("EXTRA_rating", mRatingBar.getRating());
			feedBacKIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(feedBacKIntent);
			finish();
		}else{
			finish();
		}
	}

	protected void shareOnGalberia() {

		mMessageShare = new MessageShare(this);
		mMessageShare.setOnMessageSharedListener(new MessageShare.OnMessageShared() {

			// On failure the progress dialog is dismissed. With no internet the screen closes;
			// otherwise a toast is shown and the screen stays open.
			@Override
			public void messageSharingFailed() {
				dismissProgressDialog();
				if (!Util.hasInternetAccess(CustomCheckinDetailsActivity.this)) {
					finish();
				}
				else {
					Toast.makeText(
							CustomCheckinDetailsActivity.this, 
							CustomCheckinDetailsActivity.this.getResources().getString(R.string.str_UnableToShare),
					Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void messageSharedSuccessfully() {
				finish();
			}
		});
		// Shares an empty text message with the republishable value, which nothing in this class
		// changes from 0.
		mMessageShare.shareMessage("", republishable, "", Uri.EMPTY, GalberiaFeedbackActivity.ContentType.TEXT);
	} 

	/**
	 * Falls back to "upload" when the card's marketing message is null or contains only
	 * whitespace.
	 */
	protected String getDefaultMessage() {
		String shareMsg =SfSoupApplication.getSfSoupApplication().getCurrentCard().getMarketingMessage();
		if(null==shareMsg||shareMsg.trim().length()<=0){
			shareMsg="upload";
		}
		return shareMsg;
	}
}

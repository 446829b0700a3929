/*
 * Collects a post-checkin rating, a short message and an optional photo or video, sends them
 * through a share step, and then routes the user to a follow-up screen. onCreate inflates the
 * layout, and performDefaultAction wires the views, reads the checkin id and first-visit flags
 * from the intent, and may start a background load of checkin details. The Done button saves the
 * chosen rating to preferences and calls done(). done() either skips, opens FacebookActivity under
 * request 1006, or calls shareOnGalberia directly; a result from FacebookActivity also ends in
 * shareOnGalberia. After a successful share, startHomeActivity picks the referral screen, the
 * Facebook invitation or the home screen, using isFirstGalberia, checkReferrals and the loaded
 * mCheckinDetails. Media capture runs through request codes 1007, 786 and 787, which fill mediaUri
 * and contentType for the share.
 */
package com.galberia.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galberia.BaseActivity;
import com.galberia.R;
import com.galberia.application.Analytic;
import com.galberia.application.MyVolley;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.facebook.FacebookUser;
import com.galberia.models.Card;
import com.galberia.models.CheckinDetails;
import com.galberia.models.User;
import com.galberia.models.User.LoginType;
import com.galberia.requests.UpdateUserForFacebookRequest;
import com.galberia.services.AsyncHandler;
import com.galberia.services.JSONParser;
import com.galberia.utilities.MessageShare;
import com.galberia.utilities.MessageShare.OnMessageShared;
import com.galberia.utilities.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class GalberiaFeedbackActivity extends BaseActivity {
	/**
	 * File URI that startCameraForPic passes to the camera as EXTRA_OUTPUT; on a successful 1007
	 * result it becomes mediaUri, because the photo is read from this field rather than from the
	 * returned intent.
	 */
	protected Uri externalSavedImageUri;
	/**
	 * Set true only in performFetchFriendsOperation when a non-empty referral list arrives;
	 * nothing here sets it back to false.
	 */
	private boolean isFriendAvailable;
	/**
	 * Sent with every share. The pickers set IMAGE or VIDEO, a rejected gallery pick sets TEXT,
	 * and the field stays null when no media was ever chosen.
	 */
	public enum ContentType {IMAGE, VIDEO, TEXT, TEXT_WITH_IMAGE,ACHIEVEMENT};
	/**
	 * Starts at 0 and becomes 1 in done() when Make Public is checked; it is handed to
	 * shareMessage and nothing here resets it to 0.
	 */
	protected int republishable = 0;
	protected String mShareThoughts = "";
	protected MessageShare mMessageShare = null;
	/**
	 * Current card taken from application state in performDefaultAction; it supplies the message
	 * hint and the default message, and it is passed to FacebookActivity.
	 */
	private Card card = null;
	protected AsyncHandler handler = null;
	/**
	 * Written only by the callbacks in performFetchRiendsOperation.
	 */
	protected String jsonData = null;
	protected ContentType contentType;
	/**
	 * Null means no media is attached. onClickHandler and done() test it to decide whether there
	 * is anything to share.
	 */
	protected Uri mediaUri;
	private String defaultMessage="upload";
	protected EditText mShareMsgEditText;
	protected CompoundButton mChkBxMakePublic;
	protected CompoundButton mChkBxShareFB;
	protected User mCurrentUser;
	/**
	 * Both come from getBooleanExtra with a false default, so they are non-null once
	 * performDefaultAction has run; doShowReferalScreen unboxes them.
	 */
	protected Boolean isFirstGalberia, checkReferrals;
	protected String[] mImageFormat;
	protected Dialog showMediaDialog;
	protected FacebookUser fbUser;
	protected String amazonUploadContentUrl;
	protected String facebookPostId;
	protected PendingAction pendingAction;

	// review 
	protected ImageView rate_1,rate_2,rate_3,rate_4,rate_5;
	protected LinearLayout ratingLayout,llEmoticons,llStarEmoticons;
	/**
	 * One flag per face, from poorest to best. Because unrated() clears every flag before onRate
	 * sets one, at most one is true.
	 */
	protected boolean [] isRate={false,false,false,false,false};
	/**
	 * Score of the chosen face, scaled to max_rating by onRate; 0 means none is chosen, and only a
	 * value above 0 is saved on Done.
	 */
	protected int rate_value=0;
	
	protected ImageView rate_star_1,rate_star_2,rate_star_3,rate_star_4,rate_star_5,rate_star_6,rate_star_7,rate_star_8,rate_star_9,rate_star_10;
	/**
	 * Index i is true when star i+1 was the last one tapped; unratedStar clears all ten before a
	 * new one is set.
	 */
	protected boolean [] isStarRate={false,false,false,false,false,false,false,false,false,false};
	protected int rate_star_value=0;
	/**
	 * Preferences file for the rating; readAndSaveUserInvitationFlag uses a local variable with
	 * the same name that points at a different file.
	 */
	protected SharedPreferences mPref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because the window feature must be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback_screen);
		// Runs after setContentView, since every findViewById in it reads the inflated layout.
		performDefaultAction();
	}
	@Override
	protected View addBottomBar() {
		return null;
	}

	protected void performDefaultAction() {
		mPref = getSharedPreferences(Constants.SHARED_PREFS_RATINGS, MODE_PRIVATE);
		mAppState =  (GalberiaApplication) getApplicationContext();
		setRatingLayout();
		mShareMsgEditText = (EditText) findViewById(R.id.Feedback__et_ShareOnFB);
		mChkBxMakePublic = (CompoundButton) findViewById(R.id.Feedback_cb_MakePublic);
		mChkBxShareFB = (CompoundButton) findViewById(R.id.Feedback_cb_ShareFB);
		// The card must already be set in application state; the next line reads it without a null
		// check.
		card= mAppState.getCurrentCard();
		String shareMsg = card.getMarketingMessage();
		if (shareMsg != null) {
			mShareMsgEditText.setHint(shareMsg);
		}
		mMessageShare = new MessageShare(this);
		mCurrentUser  = GalberiaApplication.getAppliation().getCurrentUser();
		// Facebook sharing starts checked. done() uses it to choose between FacebookActivity and
		// direct Galberia sharing.
		mChkBxShareFB.setChecked(true);
		// checkinId and both flags are read here and decide which screen startHomeActivity opens
		// later.
		Intent intent = getIntent();
		checkinId = intent.getStringExtra("EXTRA_Checkin_Id");
		isFirstGalberia = intent.getBooleanExtra("EXTRA_Is_First_Galberia", false);
		checkReferrals = intent.getBooleanExtra("EXTRA_Check_Referrals", false);
		/* If FB Page is there then show it first */
		try {
			// A resource switch controls whether the social page screen can open at all;
			// exceptions in this block are only printed.
			if (getResources().getBoolean(R.bool.doHaveAccessToFacebookTwitterLikePage)) {
				String facebookpage=mAppState.getCurrentCard().getFbPage();
				String twitterhandle=mAppState.getCurrentCard().getTwitterHandle();
				// Opens only on the first galberia, and only if the card has a non-empty Facebook
				// page or Twitter handle. Resource errors are only logged.
				if(((facebookpage!=null && !facebookpage.equals(""))|| (twitterhandle!=null && !twitterhandle.equals(""))) && isFirstGalberia){
					Intent intnt = new Intent(getResources().getString(R.string.INTENT_FB_TWITTER));
					intnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intnt);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// The checkin list loads only when the campaign switch is on; otherwise mCheckinDetails
		// stays null, and doShowFbInvitation then always returns false.
		if (getResources().getBoolean(R.bool.isFacebookCampaignEnable)) {
			AsyncCheckinDetails async = new AsyncCheckinDetails();
			async.execute();
		}
		Util.showKeypad(this, mShareMsgEditText);
	}
	/**
	 * Chooses which rating widgets to show from the last checkin's max rating. Five faces cover
	 * max values up to 5, and stars cover 6 to 10. For example, a max of 3 hides faces 2 and 4 and
	 * leaves faces 1, 3 and 5; a max of 7 shows the star row with stars 1 to 6 plus star 7.
	 */
	protected void setRatingLayout(){
		ratingLayout = (LinearLayout)findViewById( R.id.Rating_Layout );
		if(GalberiaApplication.getAppliation().getCurrentUser().getLastCheckinDetails().isRatingAllowed())
		{
			ratingLayout.setVisibility(View.VISIBLE);
			llEmoticons = (LinearLayout)findViewById( R.id.ll_emoticons );
			llStarEmoticons = (LinearLayout)findViewById( R.id.ll_star_emoticons );
			rate_1=(ImageView)findViewById(R.id.rate_1);
			rate_2=(ImageView)findViewById(R.id.rate_2);
			rate_3=(ImageView)findViewById(R.id.rate_3);
			rate_4=(ImageView)findViewById(R.id.rate_4);
			rate_5=(ImageView)findViewById(R.id.rate_5);
			// Stored in the field so that onRate can scale the face scores to this maximum.
			max_rating=GalberiaApplication.getAppliation().getCurrentUser().getLastCheckinDetails().getMaxRating();
			// 0, 1 and values above 10 all fall back to the full five-face row.
			if(max_rating==0 || max_rating==1 || max_rating>10){
				llEmoticons.setVisibility(View.VISIBLE);
				llStarEmoticons.setVisibility(View.GONE);
			}else if(max_rating==2)
			{
				llEmoticons.setVisibility(View.VISIBLE);
				llStarEmoticons.setVisibility(View.GONE);
				rate_2.setVisibility(View.GONE);
				rate_3.setVisibility(View.GONE);
				rate_4.setVisibility(View.GONE);
			}else if(max_rating==3)
			{
				llEmoticons.setVisibility(View.VISIBLE);
				llStarEmoticons.setVisibility(View.GONE);
				rate_2.setVisibility(View.GONE);
				rate_4.setVisibility(View.GONE);
			}else if(max_rating==4)
			{
				llEmoticons.setVisibility(View.VISIBLE);
				llStarEmoticons.setVisibility(View.GONE);
				rate_2.setVisibility(View.GONE);
			}else if(max_rating<=5)
			{
				llEmoticons.setVisibility(View.VISIBLE);
				llStarEmoticons.setVisibility(View.GONE);
			}else if(max_rating>5){
				llEmoticons.setVisibility(View.GONE);
				llStarEmoticons.setVisibility(View.VISIBLE);
				rate_star_1=(ImageView)findViewById(R.id.rate_star_1);
				rate_star_2=(ImageView)findViewById(R.id.rate_star_2);
				rate_star_3=(ImageView)findViewById(R.id.rate_star_3);
				rate_star_4=(ImageView)findViewById(R.id.rate_star_4);
				rate_star_5=(ImageView)findViewById(R.id.rate_star_5);
				rate_star_6=(ImageView)findViewById(R.id.rate_star_6);
				if(max_rating>6){
					rate_star_7=(ImageView)findViewById(R.id.rate_star_7);
					rate_star_7.setVisibility(View.VISIBLE);
				}
				if(max_rating>7){
					rate_star_8=(ImageView)findViewById(R.id.rate_star_8);
					rate_star_8.setVisibility(View.VISIBLE);
				}
				if(max_rating>8){
					rate_star_9=(ImageView)findViewById(R.id.rate_star_9);
					rate_star_9.setVisibility(View.VISIBLE);
				}
				if(max_rating>9){
					rate_star_10=(ImageView)findViewById(R.id.rate_star_10);
					rate_star_10.setVisibility(View.VISIBLE);
				}
			}
		}else{
			ratingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Stays 0 when rating is not allowed, because setRatingLayout assigns it only in the allowed
	 * branch.
	 */
	protected int max_rating=0;
	/**
	 * Maps the tapped face to a score that never exceeds max_rating. With max 2, faces 1 and 5
	 * give 1 and 2. With max 3, faces 1, 3 and 5 give 1, 2 and 3. With max 4, faces 1, 3, 4 and 5
	 * give 1 to 4. Tapping the face that is already selected changes nothing.
	 */
	public void onRate(View v)
	{
		int id = v.getId();
		if(id==R.id.rate_1)
		{
			if(!isRate[0])
			{
				unrated();
				rate_1.setBackgroundResource(R.drawable.rate_poor);
				isRate[0]=true;
				rate_value=1;
			}
		} else if(id==R.id.rate_2)
		{
			if(!isRate[1])
			{
				unrated();
				isRate[1]=true;
				rate_2.setBackgroundResource(R.drawable.rate_bad);
				rate_value=2;
			}

		} else if(id==R.id.rate_3)
		{
			if(!isRate[2])
			{
				unrated();
				isRate[2]=true;
				rate_3.setBackgroundResource(R.drawable.rate_good);
				// Face 2 is hidden for max 3 and max 4, so face 3 is the second visible face and
				// scores 2.
				if(max_rating==3 || max_rating==4)
				{
					rate_value=2;
				}else
				{
					rate_value=3;
				}
			}

		} else if(id==R.id.rate_4)
		{
			if(!isRate[3])
			{
				unrated();
				isRate[3]=true;
				rate_4.setBackgroundResource(R.drawable.rate_vgood);
				// With max 4 only face 2 is hidden, so face 4 is the third visible face and scores
				// 3.
				if(max_rating==4)
				{
					rate_value=3;
				}else
				{
					rate_value=4;
				}
			}

		} else if(id==R.id.rate_5)
		{
			if(!isRate[4])
			{
				unrated();
				isRate[4]=true;
				rate_5.setBackgroundResource(R.drawable.rate_excellent);
				// Face 5 always shows the top score, which equals max_rating for 2 to 4 and is 5
				// otherwise.
				if(max_rating==2)
				{
					rate_value=2;
				}else if(max_rating == 3)
				{
					rate_value = 3;
				}else if (max_rating == 4)
				{
					rate_value = 4;
				}else
				{
					rate_value=5;
				}
			}

		}
	}


	/**
	 * Fills stars 1 through n for the tapped star n and sets rate_star_value to n; for example,
	 * tapping star 4 lights stars 1 to 4 and gives 4. Tapping the same star again does nothing
	 * while its flag is set, and any other star clears the row first.
	 */
	public void onStarRate(View v)
	{
		int id = v.getId();
		if(id==R.id.rate_star_1)
		{
			if(!isStarRate[0])
			{
				unratedStar();
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				isStarRate[0]=true;
				rate_star_value=1;
			}
		}else if(id==R.id.rate_star_2)
		{
			if(!isStarRate[1])
			{
				unratedStar();
				isStarRate[1]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=2;
			}

		} else if(id==R.id.rate_star_3)
		{
			if(!isStarRate[2])
			{
				unratedStar();
				isStarRate[2]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=3;
			}

		} else if(id==R.id.rate_star_4)
		{
			if(!isStarRate[3])
			{
				unratedStar();
				isStarRate[3]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_4.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=4;

			}

		} else if(id==R.id.rate_star_5)
		{
			if(!isStarRate[4])
			{
				unratedStar();
				isStarRate[4]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_4.setBackgroundResource(R.drawable.rate_star);
				rate_star_5.setBackgroundResource(R.drawable.rate_star);

				rate_star_value=5;

			}

		}else if(id==R.id.rate_star_6)
		{
			if(!isStarRate[5])
			{
				unratedStar();
				isStarRate[5]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_4.setBackgroundResource(R.drawable.rate_star);
				rate_star_5.setBackgroundResource(R.drawable.rate_star);
				rate_star_6.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=6;

			}

		}else if(id==R.id.rate_star_7)
		{
			if(!isStarRate[6])
			{
				unratedStar();
				isStarRate[6]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_4.setBackgroundResource(R.drawable.rate_star);
				rate_star_5.setBackgroundResource(R.drawable.rate_star);
				rate_star_6.setBackgroundResource(R.drawable.rate_star);
				rate_star_7.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=7;

			}

		}else if(id==R.id.rate_star_8)
		{
			if(!isStarRate[7])
			{
				unratedStar();
				isStarRate[7]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_4.setBackgroundResource(R.drawable.rate_star);
				rate_star_5.setBackgroundResource(R.drawable.rate_star);
				rate_star_6.setBackgroundResource(R.drawable.rate_star);
				rate_star_7.setBackgroundResource(R.drawable.rate_star);
				rate_star_8.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=8;

			}

		}else if(id==R.id.rate_star_9)
		{
			if(!isStarRate[8])
			{
				unratedStar();
				isStarRate[8]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_4.setBackgroundResource(R.drawable.rate_star);
				rate_star_5.setBackgroundResource(R.drawable.rate_star);
				rate_star_6.setBackgroundResource(R.drawable.rate_star);
				rate_star_7.setBackgroundResource(R.drawable.rate_star);
				rate_star_8.setBackgroundResource(R.drawable.rate_star);
				rate_star_9.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=9;

			}

		}else if(id==R.id.rate_star_10)
		{
			if(!isStarRate[9])
			{
				unratedStar();
				isStarRate[9]=true;
				rate_star_1.setBackgroundResource(R.drawable.rate_star);
				rate_star_2.setBackgroundResource(R.drawable.rate_star);
				rate_star_3.setBackgroundResource(R.drawable.rate_star);
				rate_star_4.setBackgroundResource(R.drawable.rate_star);
				rate_star_5.setBackgroundResource(R.drawable.rate_star);
				rate_star_6.setBackgroundResource(R.drawable.rate_star);
				rate_star_7.setBackgroundResource(R.drawable.rate_star);
				rate_star_8.setBackgroundResource(R.drawable.rate_star);
				rate_star_9.setBackgroundResource(R.drawable.rate_star);
				rate_star_10.setBackgroundResource(R.drawable.rate_star);
				rate_star_value=10;

			}

		}
	}
	/**
	 * Resets the score and every face to its unselected image before a new face is chosen. Faces 2
	 * to 5 are null-checked because the fields are assigned only in the allowed branch of
	 * setRatingLayout.
	 */
	private void unrated()
	{
		rate_value=0;
		if(rate_5!=null)
		{
			rate_5.setBackgroundResource(R.drawable.unrate_excellent);
		}
		if(rate_4!=null)
		{
			rate_4.setBackgroundResource(R.drawable.unrate_vgood);
		}
		if(rate_3!=null)
		{
			rate_3.setBackgroundResource(R.drawable.unrate_good);
		}
		if(rate_2!=null)

		{
			rate_2.setBackgroundResource(R.drawable.unrate_bad);
		}
		rate_1.setBackgroundResource(R.drawable.unrate_poor);
		isRate[4]=false;
		isRate[3]=false;
		isRate[2]=false;
		isRate[1]=false;
		isRate[0]=false;
	}

	/**
	 * Resets every star and the star score before a new selection. Stars 7 to 10 are found only
	 * when max_rating reaches them, so they may be null.
	 */
	private void unratedStar()
	{
		rate_star_value=0;
		if(rate_star_10!=null)
		{
			rate_star_10.setBackgroundResource(R.drawable.unrate_star);
		}
		if(rate_star_9!=null)
		{
			rate_star_9.setBackgroundResource(R.drawable.unrate_star);
		}
		if(rate_star_8!=null)
		{
			rate_star_8.setBackgroundResource(R.drawable.unrate_star);
		}
		if(rate_star_7!=null)
		{
			rate_star_7.setBackgroundResource(R.drawable.unrate_star);
		}
		if(rate_star_6!=null)
		{
			rate_star_6.setBackgroundResource(R.drawable.unrate_star);
		}
		rate_star_5.setBackgroundResource(R.drawable.unrate_star);
		rate_star_4.setBackgroundResource(R.drawable.unrate_star);
		rate_star_3.setBackgroundResource(R.drawable.unrate_star);
		rate_star_2.setBackgroundResource(R.drawable.unrate_star);
		rate_star_1.setBackgroundResource(R.drawable.unrate_star);
		isStarRate[9]=false;
		isStarRate[8]=false;
		isStarRate[7]=false;
		isStarRate[6]=false;
		isStarRate[5]=false;
		isStarRate[4]=false;
		isStarRate[3]=false;
		isStarRate[2]=false;
		isStarRate[1]=false;
		isStarRate[0]=false;
	}

	/**
	 * Used both as the preferences file name and as a key prefix; the user id is appended so that
	 * each user has a separate flag.
	 */
	protected final String SP_ShowInviteFriendForFirstTime = "SP_ShowInviteFriendForFirstTime";
	protected ArrayList<CheckinDetails> mCheckinDetails = null;
	protected boolean doShowInviteFriendForFirstTime = false;

	/**
	 * commit() writes synchronously, so the flag is stored before the caller goes on.
	 */
	protected void showInviteFriendWriteInSharedPref(SharedPreferences mPref, boolean flag) {
		Editor edit = mPref.edit();
		edit.putBoolean(SP_ShowInviteFriendForFirstTime + GalberiaApplication.getAppliation().getCurrentUser().getUserId(), flag);
		edit.commit();
	}

	/**
	 * Called from AsyncCheckinDetails.onPostExecute. Any exception, for example from reading the
	 * current user, is only printed, and doShowInviteFriendForFirstTime keeps its previous value.
	 */
	protected void readAndSaveUserInvitationFlag() {
		try {
			SharedPreferences mPref = getSharedPreferences(SP_ShowInviteFriendForFirstTime, MODE_PRIVATE);
			// The first galberia sets the flag. A later visit reads it once and clears it, so it is
			// true for just one visit.
			if (isFirstGalberia != null && isFirstGalberia) {
				showInviteFriendWriteInSharedPref(mPref, true);
			} else {
				doShowInviteFriendForFirstTime = mPref.getBoolean(SP_ShowInviteFriendForFirstTime + GalberiaApplication.getAppliation().getCurrentUser().getUserId(), false);
				if (doShowInviteFriendForFirstTime) {
					showInviteFriendWriteInSharedPref(mPref, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Click target for the buttons and checkboxes in the layout; the text label and the checkbox
	 * for each option toggle the same box.
	 */
	public void onClickHandler(View v) { 
		if (v.getId() == R.id.Feedback_btn_FBShare_Skip) {
			Util.hideKeypad(GalberiaFeedbackActivity.this, v);
			skip();
		} else if (v.getId() == R.id.Feedback_btn_FBShare_Done) {
			// The score is stored as a float string, so 3 becomes "3.0". The star score is written
			// second under the same key, so it wins if both scores are above 0.
			if(rate_value>0)
			{
				Editor mEditor = mPref.edit();
				mEditor.putString(Constants.SHARED_PREFS_RATINGS_VALUE, Float.toString(rate_value));
				mEditor.commit();
			}
			if(rate_star_value>0)
			{
				Editor mEditor = mPref.edit();
				mEditor.putString(Constants.SHARED_PREFS_RATINGS_VALUE, Float.toString(rate_star_value));
				mEditor.commit();
			}
			mShareThoughts = ((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim();
			// With no text, no media and rating disabled, the user skips without a progress
			// dialog; otherwise done() shows one and checks again.
			if(mShareThoughts.equalsIgnoreCase("") && mediaUri == null  && !GalberiaApplication.getAppliation().getCurrentUser().getLastCheckinDetails().isRatingAllowed()){
				skip();
			}else{
				done();
			}
			Util.hideKeypad(GalberiaFeedbackActivity.this, v);
		} else if (v.getId() == R.id.Feedback_btn_ShareFB) {
			toggleCheckBox(mChkBxShareFB);
		} else if (v.getId() == R.id.Feedback_tv_MakePublic) {
			toggleCheckBox(mChkBxMakePublic);
		} else if (v.getId() == R.id.Feedback_cb_ShareFB) {
			toggleCheckBox(mChkBxShareFB);
		} else if (v.getId() == R.id.Feedback_cb_MakePublic) {
			toggleCheckBox(mChkBxMakePublic);
		} else if (v.getId() == R.id.Feedback_btn_FBShare_MediaFile) {
			showDialogTakeMediaFile();
		}
	}

	/**
	 * Flips the state on every call, so a label click and a checkbox click each count as one
	 * toggle.
	 */
	protected void toggleCheckBox(CompoundButton compoundButton) {
		compoundButton.setChecked(!compoundButton.isChecked());
	}

	protected void skip() {
		startHomeActivity();
	}

	/**
	 * Shows a progress dialog first; each path that follows ends in startHomeActivity or in the
	 * share callbacks, which dismiss it.
	 */
	protected void done() {
		showProgressDialog(null, getString(R.string.loading_wait_message), false);
		Analytic.sendEvent(getString(R.string.ga_Screen_Feedback), getString(R.string.ga_event_PostFeedback), getString(R.string.ga_event_PostFeedback), getString(R.string.ga_action_PostFeedback),null);
		mShareThoughts = ((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim();
		if(mShareThoughts.equalsIgnoreCase("") && mediaUri == null && !GalberiaApplication.getAppliation().getCurrentUser().getLastCheckinDetails().isRatingAllowed() ){
			skip();
		}else if(rate_value==0&&rate_star_value==0&&mShareThoughts.equalsIgnoreCase("")&& mediaUri==null)
		{
			skip();
		}else
		{
			if (mChkBxMakePublic.isChecked()) {
				republishable = 1; // allow publishing
			}
			// FacebookActivity opens only with text or media. A rating alone goes straight to
			// Galberia sharing.
			if (mChkBxShareFB.isChecked()) {
				if (mShareThoughts != null && mShareThoughts.trim().length()>0) {
					shareOnFacebook(mShareThoughts, mediaUri);
				} else {
					if(mediaUri != null)
						shareOnFacebook("", mediaUri);
					else
						shareOnGalberia();
				}
			} else {
				shareOnGalberia();
			}
		}
	}

	/**
	 * Starts FacebookActivity under request 1006 with the card, the last checkin and the media.
	 * contentType may be null when no media was picked, and onActivityResult handles the result.
	 */
	protected void shareOnFacebook(String shareMessage, Uri mediaUri) {
		Intent intnt = new Intent(GalberiaFeedbackActivity.this, FacebookActivity.class);
		intnt.putExtra("Facebook_ShareMessage", shareMessage);
		intnt.putExtra("EXTRA_CardAccount", card);
		intnt.putExtra("EXTRA_CheckinInfo", mCurrentUser.getLastCheckinDetails());
		intnt.putExtra("EXTRA_Media_Uri", mediaUri);
		intnt.putExtra("EXTRA_Content_Type", contentType);
		startActivityForResult(intnt, 1006);
	}

	/**
	 * Routes in priority order: the referral check first, which decides asynchronously; then the
	 * Facebook invitation, which finishes this activity; and otherwise the home screen, which
	 * leaves this activity open.
	 */
	protected void startHomeActivity() {
		dismissProgressDialog();
		if (doShowReferalScreen()) {
			performFetchFriendsOperation(checkinId);
		} else if (doShowFbInvitation()) { 
			startFbInvitation();
			finish();
		} else {
			startRewardsActivity();
		}
	}

	/**
	 * True only on a first galberia, when the intent asked for referrals and the current user is a
	 * Facebook user.
	 */
	protected boolean doShowReferalScreen(){
		return checkReferrals && isFirstGalberia && GalberiaApplication.getAppliation().getCurrentUser().isFbUser();
	}

	/**
	 * Shows the invitation on the first checkin, or when the list size is a multiple of the
	 * interval resource minus one. For example, an interval of 5 gives sizes 1, 4, 8 and so on,
	 * and an empty list also passes because 0 % 4 is 0. An interval of 1 makes the modulus zero,
	 * which throws an exception that is caught, so the result is false.
	 */
	protected boolean doShowFbInvitation(){
		try {
			if(getResources().getBoolean(R.bool.isFacebookCampaignEnable) && GalberiaApplication.getAppliation().getCurrentUser().isFbUser() && mCheckinDetails != null){
				if (mCheckinDetails.size() == 1) {
					return true;
				}
				if(mCheckinDetails.size() % (getResources().getInteger(R.integer.FacebookCampaignInterval)-1) == 0){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1007: // photo from camera
				if (resultCode == RESULT_OK && externalSavedImageUri != null) {
					contentType = ContentType.IMAGE;
					mediaUri = externalSavedImageUri;
					setThumbnail(mediaUri);
				} else {
					dismissProgressDialog();
				}
				break;
			case 786: // video from camera
				if (resultCode == RESULT_OK) {
					if(data != null && data.getData() != null){
						contentType = ContentType.VIDEO;
						mediaUri = data.getData();
						setThumbnail(mediaUri);
					}else{
						dismissProgressDialog();
					}
				}else{
					dismissProgressDialog();
				}
				break;
			case 787: // image from gallery
				if (resultCode == RESULT_OK) {
					if(data != null && data.getData() != null){
						setMediaTypeForGallery(data);
					}else{
						dismissProgressDialog(); 
					}
				}else{
					dismissProgressDialog();
				}
				break;

			case 1006: // Facebook share
				if (resultCode == RESULT_OK) {
					// On RESULT_OK this expects data and its extras to be present; the Facebook
					// user and post id are kept for shareOnGalberia and for the update of a
					// Galberia-login user.
					fbUser = (FacebookUser)data.getSerializableExtra(getString(R.string.facebook_user));
					facebookPostId = data.getExtras().getString(getString(R.string.facebook_post_id));
					shareOnGalberia();
				} else if(isShowingProgressDialog()){
					shareOnGalberia();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void  updateUserForFacebookUser(FacebookUser fbUser) {
		Listener<User> onSuccess = new Listener<User>()  {

			@Override
			public void onResponse(User user) {
				Log.v("USER UPDATE", "user updated");
				startHomeActivity();
			}
		};
		ErrorListener onError = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				startHomeActivity();
				if(error != null && error.getMessage() != null && error.getMessage().length() > 0)
					Log.v("USER UPDATE", error.getMessage());
			}
		};
		final RequestQueue queue = MyVolley.getRequestQueue();
		UpdateUserForFacebookRequest<User> lRequest = new UpdateUserForFacebookRequest<User>(this,
				GalberiaApplication.getAppliation().getCurrentUser().getAuthToken(),
				null, fbUser.getEmail(), fbUser.getFbAccessToken(), fbUser.getUserId(), onSuccess, onError);
		queue.add(lRequest);
	}

	/**
	 * Registers the result listener before sharing so that both callbacks reach this activity. On
	 * failure, a lost connection finishes the activity; otherwise a toast is shown and the user
	 * stays on this screen to retry.
	 */
	protected void shareOnGalberia() {
		mMessageShare.setOnMessageSharedListener(new OnMessageShared() {
			@Override
			public void messageSharingFailed() {
				dismissProgressDialog();
				if(!Util.hasInternetAccess(GalberiaFeedbackActivity.this)){
					finish();
				}else{
					Toast.makeText(GalberiaFeedbackActivity.this, getString(R.string.str_UnableToShare), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void messageSharedSuccessfully() {
				// A Facebook user returned by the share, on an account that logged in through
				// Galberia, is sent to the server before moving on.
				if(fbUser != null && mCurrentUser.getLoginType() == LoginType.GALBERIA){ // update the user
					updateUserForFacebookUser(fbUser);
				}else{
					startHomeActivity();
				}
			}
		});
		// The message is re-read from the field and trimmed, so a field that holds only spaces is
		// sent as an empty string.
		if (((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim().equals("")) {
			mMessageShare.shareMessage("", republishable, facebookPostId, mediaUri, contentType);
		} else {
			mMessageShare.shareMessage(((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim(),
					republishable, facebookPostId, mediaUri, contentType);
		}
	}

	/**
	 * Fetches referral friends for the given checkin and only stores the raw response; no
	 * navigation follows from it.
	 */
	protected void performFetchRiendsOperation(String chekinId) {
		Listener<String> onSuccess = new Listener<String>()  {
			// onSuccess: keeps the response in jsonData.
			@Override
			public void onResponse (String response) {
				jsonData = response;
			}
		};

		ErrorListener onError = new ErrorListener() {
			// onError: clears jsonData since the API call was not successful.
			@Override
			public void onErrorResponse(VolleyError error) {
				jsonData = null;
				error.printStackTrace();
			}
		};
		CheckinDetails.getRefferalFriends(getApplicationContext(), chekinId, onSuccess, onError);
	}

	/**
	 * Clears the progress dialog, opens the referral screen with the checkin id, and finishes this
	 * activity.
	 */
	private void startReferFriendActivity() {
		dismissProgressDialog();
		Intent intent = new Intent(getApplicationContext().getString(R.string.INTENT_REFER_FRIEND));
		intent.putExtra("CHECKIN_ID", checkinId);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	/**
	 * Does not finish this activity; startHomeActivity calls finish() right after it.
	 */
	protected void startFbInvitation() {
		Intent intent = new Intent(getString(R.string.INTENT_INVITE_FRIENDS));
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytic.setScreenCount(getString(R.string.ga_Screen_Feedback));
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytic.radiumOneEmitterStop(this);
	}


	/**
	 * Each option dismisses the dialog before launching its picker, so the dialog is not left
	 * behind when the picker returns.
	 */
	protected void showDialogTakeMediaFile() {
		showMediaDialog = new Dialog(GalberiaFeedbackActivity.this);
		showMediaDialog.setContentView(R.layout.dialog_take_media_file);
		showMediaDialog.setTitle(getString(R.string.str_select_file));

		showMediaDialog.findViewById(R.id.Dialog_tv_takePhoto).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMediaDialog.dismiss();
				startCameraForPic();
			}
		});

		showMediaDialog.findViewById(R.id.Dialog_tv_takeVideo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMediaDialog.dismiss();
				startCameraForVideo();
			}
		});

		showMediaDialog.findViewById(R.id.Dialog_tv_gallery).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMediaDialog.dismiss();
				startGallery();
			}
		});
		showMediaDialog.show();
	}

	/**
	 * A URI whose text contains "video" gets a video thumbnail made from its file path, and a null
	 * path leaves the image unchanged. Other URIs are decoded as bitmaps, and decode errors are
	 * only printed. The view is made visible in every case.
	 */
	protected void setThumbnail(Uri selectedImageUri) {
		ImageView iViewFeedback = (ImageView) findViewById(R.id.Feedback_btn_FBShare_MediaFile);
		iViewFeedback.setVisibility(View.VISIBLE);
		if(selectedImageUri.toString().contains("video")) {
			String filePth = Util.getPathFromContentUri(GalberiaFeedbackActivity.this, selectedImageUri);
			if(filePth != null) {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePth, Thumbnails.MICRO_KIND);
				iViewFeedback.setImageBitmap(bitmap);
			}
		} else {
			Bitmap bmp;
			try {
				bmp = Util.decodeUri(selectedImageUri, GalberiaFeedbackActivity.this);
				iViewFeedback.setImageBitmap(bmp);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * When no output file can be created, a toast is shown and the camera does not start, so
	 * externalSavedImageUri keeps its previous value.
	 */
	protected void startCameraForPic() {
		Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

		File file = Util.getOutputMediaFile(this);
		if(file != null){
			externalSavedImageUri = Uri.fromFile(file);
			pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, externalSavedImageUri);
			startActivityForResult(pictureActionIntent, 1007);
		}else{
			Toast.makeText(this , getString(R.string.str_unable_capture_image), Toast.LENGTH_SHORT).show();
		}
	}

	protected void startCameraForVideo() {
		Intent videoActionIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// EXTRA_DURATION_LIMIT is given in seconds, so recordings stop at 10 seconds.
		videoActionIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
		startActivityForResult(videoActionIntent, 786);
	}

	protected void startGallery() {
		Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
		// Only image types are offered; setMediaTypeForGallery still checks the resolved path
		// against known image formats.
		intentGallery.setType("image/*");
		startActivityForResult(intentGallery, 787);
	}

	/**
	 * Falls back to "upload" when the card's marketing message is null, empty or only whitespace.
	 */
	protected String getDefaultMessage(){
		String shareMsg = card.getMarketingMessage();
		if (shareMsg == null || shareMsg.trim().length()<=0) {
			shareMsg=defaultMessage;
		}
		return shareMsg;
	}

	/**
	 * Resolves the picked URI to a path and accepts it when the path contains any format from the
	 * image_formats array, compared case-insensitively; the first match sets IMAGE and the
	 * thumbnail. For example, with an entry jpg, a path ending in .JPG matches. A null path, no
	 * match or any exception clears mediaUri and sets TEXT, dropping media chosen earlier.
	 */
	protected void setMediaTypeForGallery(Intent data) {
		try {
			mImageFormat=getResources().getStringArray(R.array.image_formats);
			String fileName = Util.getPathFromContentUri(this, data.getData());
			for (int i = 0; i < mImageFormat.length; i++) {
				if(fileName != null && fileName.toUpperCase().contains(mImageFormat[i].toUpperCase())){
					contentType=ContentType.IMAGE;
					mediaUri=data.getData();
					setThumbnail(mediaUri);
					return;
				}
			}
			Toast.makeText(this, getString(R.string.str_select_image_from_gallery), Toast.LENGTH_SHORT).show();
			mediaUri=null;
			contentType=ContentType.TEXT;
		} catch (Exception e) {
			mediaUri=null;
			contentType=ContentType.TEXT;
		}
	}

	@Override
	protected boolean finishOnAuthFail() {
		return true;
	}

	/**
	 * Taken from the intent extra and may be null; it is passed to the referral request and to the
	 * referral screen.
	 */
	protected String checkinId;

	/**
	 * Opens the referral screen and finishes this activity when the parsed list has at least one
	 * user; an empty list, a null list or a request error leads to the home screen instead.
	 */
	protected void performFetchFriendsOperation(String chekinId){
		Listener<String> onSuccess = new Listener<String>()  {
			@Override
			public void onResponse (String response) {
				ArrayList<User> mSuggestedUsers = JSONParser.getRefferedUsers(response);
				if(mSuggestedUsers != null && mSuggestedUsers.size()>0){
					isFriendAvailable = true;
				}
				if(isFriendAvailable){
					Intent intent = new Intent(getApplicationContext().getString(R.string.INTENT_REFER_FRIEND));
					intent.putExtra("CHECKIN_ID", checkinId);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					startRewardsActivity();
				}
			}
		};

		ErrorListener onError = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				startRewardsActivity();
			}
		};
		CheckinDetails.getRefferalFriends(getApplicationContext(), chekinId, onSuccess, onError);
	}

	/**
	 * Clears activities above the home screen in the task but does not finish this one itself.
	 */
	protected void startRewardsActivity() {
		Intent intent = new Intent(getString(R.string.INTENT_HOME));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected enum PendingAction {SHARE_ON_FACEBOOK, SHARE_ON_GALBERIA}
	/**
	 * Loads checkin details off the main thread behind a progress dialog. Until onPostExecute
	 * runs, mCheckinDetails is null, so doShowFbInvitation returns false if navigation happens
	 * earlier.
	 */
	protected class AsyncCheckinDetails extends AsyncTask<Object, Integer, ArrayList<CheckinDetails>>{

		@Override
		protected void onPreExecute() {
			showProgressDialog(null, getString(R.string.str_FetchingData), false);
		}

		@Override
		protected void onPostExecute(ArrayList<CheckinDetails> result) {
			// The invitation flag is updated before the list is stored, and both run on the main
			// thread after loading.
			readAndSaveUserInvitationFlag();
			mCheckinDetails = result;
			dismissProgressDialog();
		}

		@Override
		protected ArrayList<CheckinDetails> doInBackground(Object... params) {
			// Runs on a background thread; the returned list is passed to onPostExecute.
			return GalberiaApplication.getAppliation().getCheckinDetails();
		}
	}
}

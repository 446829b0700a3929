/*
 * Runs the check-in step of a points-based card flow and routes its outcome. performDefaultAction
 * builds the screen, the sound player and a CustomCardGalberiaUtility; getCheckins hands straight
 * to createCheckins, which starts the check-in process with the manual flag read from the
 * launching intent. On success the punch sound plays, the detail screen opens, the check-in is
 * stored on the current user and the app's check-in data is flagged dirty. The callbacks use
 * mSoundPlayer, mSoundFileId and mAppState, so createCheckins relies on performDefaultAction
 * having set them first.
 */
package com.galberia.sfsoup;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galberia.GalberiaManualBarcodeActivity;
import com.galberia.application.GalberiaApplication;
import com.galberia.base.GalberiaAnimationPagePointsBased;
import com.galberia.models.CheckinDetails;
import com.galberia.services.SoundPlayer;
import com.galberia.sfsoup.utilities.CustomCardGalberiaUtility;
import com.galberia.utilities.CardGalberiaUtility;

import java.net.HttpURLConnection;

public class CustomGalberiaAnimationActivity extends GalberiaAnimationPagePointsBased {
	
	 private CardGalberiaUtility mCardGalberiaUtility;
	 private RelativeLayout mCardContentLayout;
	 private int mCardWidth;
	 private int mCardHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	protected void performDefaultAction() {
		
		setContentView(R.layout.activity_galberia_animation);
		mCardContentLayout = (RelativeLayout) findViewById(R.id.cardlayout);
		// Defaults to false when the launching intent carries no "manual" extra, and is passed
		// unchanged to startGalberiaProcess.
		manual = getIntent().getBooleanExtra("manual", false);
		mSoundPlayer = new SoundPlayer(this);
		mCardGalberiaUtility = new CustomCardGalberiaUtility(this);
		// The id returned here is kept so the success callback can replay the preloaded sound
		// without loading it again.
		mSoundFileId = mSoundPlayer.loadSoundFile(R.raw.three_hole_punch_press);
		
		mAppState = (GalberiaApplication) getApplicationContext();
	}
	
	@Override
	protected void getCheckins() {
		createCheckins();
	}
	
	@Override
	protected void createCheckins() 
	{
		mCardGalberiaUtility.startGalberiaProcess(manual, new CardGalberiaUtility.OnCheckinCompleted()
		{
			@Override
			public void hasCheckinSucceded(CheckinDetails currentCheckin) {
				 mSoundPlayer.playSound(mSoundFileId);
				 // This finishes the current screen before the detail screen starts, so the user
				 // storing and dirty flag below run on an already finishing activity.
				 startCheckinDetailActivity(currentCheckin);
				 mAppState.getCurrentUser().setLastCheckinDetails(currentCheckin);
				 // Marks the application-wide check-in data dirty so other screens know it is out
				 // of date.
				 GalberiaApplication.getAppliation().setCheckinDirty(true);
			}

			@Override
			public void hasCheckinFailed(int errorCode) {
				// Only HTTP 406 falls back to manual barcode entry, with request code 7004. Any
				// other error is told in a toast (code 0: no answer) and the screen closes.
				if(errorCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE){
					Intent manualCheckinIntent = new Intent(CustomGalberiaAnimationActivity.this,GalberiaManualBarcodeActivity.class);
					startActivityForResult(manualCheckinIntent, 7004);
				} else {
					Toast.makeText(CustomGalberiaAnimationActivity.this, getString(errorCode == 0 ? R.string.no_network_access
							: R.string.str_TechnicalIssue), Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});
	}
	
	@Override
	protected void startCheckinDetailActivity(CheckinDetails currentCheckin)
	{
		// Finishing first means back from the detail screen does not return to this animation.
		finish();
		// The target is resolved by an action string from resources, not by class.
		Intent checkinDetailIntent = new Intent(getString(R.string.INTENT_CHECKIN_DETAILS));
		checkinDetailIntent.putExtra("EXTRA_Checkin_Detail", currentCheckin);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and closes
		// every activity above it.
		checkinDetailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(checkinDetailIntent);
	}
	
}

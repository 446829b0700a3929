package com.galberia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galberia.constants.Constants;
import com.galberia.models.CheckinDetails;
import com.galberia.services.DeviceResourceHandler;
import com.galberia.services.Serializer;

/**
 * The details of a check-in just made: the points earned and a rating, then on to feedback. The
 * check-in comes in the "EXTRA_Checkin_Detail" extra, or, when a check-in push opened the screen,
 * from the preferences the push left.
 */
public abstract class CheckinDetailsActivity extends BaseActivity {

	protected TextView mMsgTv;
	protected CheckinDetails mCurrentCheckin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin_details);
		mCurrentCheckin = (CheckinDetails) getIntent().getSerializableExtra("EXTRA_Checkin_Detail");
		if (mCurrentCheckin == null) {
			DeviceResourceHandler prefs = mAppState.getDeviceResourceHandler();
			mCurrentCheckin = (CheckinDetails) Serializer
					.deserialize(prefs.getDataFromSharedPref(Constants.SHARED_PREF_CHECKIN_PUSH_MODEL));
			prefs.addToSharedPref(Constants.SHARED_PREF_IS_CHECKIN_PUSH_RECEIVED, false);
		}
		mMsgTv = (TextView) findViewById(R.id.txtPointsUpdateMsg);
		setPointsEarned();
		findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFeedbackActivity(mCurrentCheckin.getCheckinId(), mCurrentCheckin.isFirstGalberia());
			}
		});
	}

	/** Shows the points mCurrentCheckin earned in mMsgTv. */
	protected abstract void setPointsEarned();

	protected abstract void startFeedbackActivity(String checkinId, Boolean isFirstPunch);
}

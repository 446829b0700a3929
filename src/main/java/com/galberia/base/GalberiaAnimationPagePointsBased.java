package com.galberia.base;

import android.content.Intent;
import android.os.Bundle;

import com.galberia.BaseActivity;
import com.galberia.models.CheckinDetails;
import com.galberia.services.SoundPlayer;

/**
 * The check-in ("punch") screen of a points card: it checks in the receipt code the application
 * holds and opens the check-in's details. When the backend refuses the code, the screen asks for
 * it by hand (request 7004) and checks in again as a manual entry.
 */
public abstract class GalberiaAnimationPagePointsBased extends BaseActivity {

	protected boolean manual;
	protected SoundPlayer mSoundPlayer;
	protected int mSoundFileId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		performDefaultAction();
		getCheckins();
	}

	/** Sets the screen up: its layout, the sound and the check-in utility. */
	protected abstract void performDefaultAction();

	protected void getCheckins() {
		createCheckins();
	}

	protected abstract void createCheckins();

	protected abstract void startCheckinDetailActivity(CheckinDetails currentCheckin);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 7004) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK) {
			manual = true;
			createCheckins();
		} else {
			finish();
		}
	}
}

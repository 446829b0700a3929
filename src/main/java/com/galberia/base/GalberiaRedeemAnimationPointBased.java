package com.galberia.base;

import android.os.Bundle;

import com.galberia.BaseActivity;
import com.galberia.services.SoundPlayer;
import com.galberia.utilities.CardGalberiaUtility;

/**
 * The redemption screen of a points card: once set up it plays its sound and redeems what the
 * launching intent names ("PointsToRedeem", "RedeemableId", or an offer the user holds).
 */
public abstract class GalberiaRedeemAnimationPointBased extends BaseActivity {

	protected int mRedeemableId;
	protected CardGalberiaUtility mGalberiaUtility;
	protected SoundPlayer mSoundPlayer;
	protected int mSoundFileId;
	protected boolean isReward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		performDefaultAction();
		mSoundPlayer.playSound(mSoundFileId);
		executeRedeemTask();
	}

	/** Sets the screen up: its layout, the sound, the utility and what to redeem. */
	protected abstract void performDefaultAction();

	protected abstract void executeRedeemTask();
}

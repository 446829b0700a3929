package com.galberia.base;

import android.os.Bundle;
import android.widget.TextView;

import com.galberia.BaseActivity;
import com.galberia.R;
import com.galberia.models.RedeemInfo;

/**
 * The page after a redemption: the code to show at the till for the redemption in the
 * INTENT_Extra_RedeemInfo extra.
 */
public class GalberiaRedeemPostAnimationPage extends BaseActivity {

	protected RedeemInfo mRedeemInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		performDefaultAction();
	}

	protected void performDefaultAction() {
		setContentView(R.layout.activity_redeem_post_animation);
		mRedeemInfo = (RedeemInfo) getIntent().getSerializableExtra(getString(R.string.INTENT_Extra_RedeemInfo));
		((TextView) findViewById(R.id.redemptionCode)).setText(mRedeemInfo.getTrackingCode());
	}
}

/*
 * After the base setup, wires a skip button that closes the screen and fills the confirmation text
 * with the redeemed reward's name or, failing that, the redeemed amount as dollars.
 */
package com.galberia.sfsoup;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galberia.base.GalberiaRedeemPostAnimationPage;

public class CustomGalberiaRedeemPostAnimationPage extends GalberiaRedeemPostAnimationPage {

    TextView redemptionTxt;
    Button skipButton;

    @Override
    protected void performDefaultAction() {
        super.performDefaultAction();
        redemptionTxt = (TextView)findViewById(R.id.redemptionTxt);
        skipButton = (Button) findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A reward redemption shows its name; otherwise the points are shown with a dollar sign,
        // e.g. 5.0 becomes "$5.0" in the same format string.
        if(mRedeemInfo.getRedeemedRewardName()!=null) {
            redemptionTxt.setText(getString(R.string.str_redeem_reward, mRedeemInfo.getRedeemedRewardName()));
        } else {

                redemptionTxt.setText(getString(R.string.str_redeem_reward, "$" + mRedeemInfo.getRedeemedPoints()));

        }

    }
}

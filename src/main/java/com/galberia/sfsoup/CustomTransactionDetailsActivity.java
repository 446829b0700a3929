/*
 * Shows the points earned and redemptions of a transaction: the first check-in's points are shown
 * as a decimal, and each redemption is listed as a dollar amount or an offer name.
 */
package com.galberia.sfsoup;

import android.text.Html;
import android.view.View;

import com.galberia.TransactionDetailsActivity;
import com.galberia.models.TransactionDetail;

public class CustomTransactionDetailsActivity extends TransactionDetailsActivity {

    @Override
    protected void setPointsEarned(TransactionDetail response) {
        if (response.getCheckins().size() >= 1) {
            mTvCheckin.setVisibility(View.VISIBLE);
            // Only the first check-in is shown, and its stored points are divided by 100 as a
            // double; e.g. 250 becomes 2.5.
            mTvCheckin.setText(Html.fromHtml("You have earned <big><big><b>" + (((double)response.getCheckins().get(0).getPointsEarned())/100) + "</b></big></big> points."));
        } else {
            mTvCheckin.setVisibility(View.GONE);
        }
        if (response.getRedemptions().size() >= 1) {
            // Both views start hidden and each appears only if at least one matching redemption is
            // appended. A null redeemable id counts as a dollar redemption; other ids are named
            // through redeemableItemMap.
            mTvRedeem.setVisibility(View.GONE);
            mTvOffer.setVisibility(View.GONE);
            for (int i = 0; i < response.getRedemptions().size(); i++) {
                if (response.getRedemptions().get(i).getRedeemableId() == null) {
                    mTvRedeem.setVisibility(View.VISIBLE);
                    mTvRedeem.append(Html.fromHtml("You have redeemed <big><big><b>$" + response.getRedemptions().get(i).getPointsRequested() + "</b></big></big>.<br/>"));
                } else {
                    mTvOffer.setVisibility(View.VISIBLE);
                    mTvOffer.append(Html.fromHtml("You have redeemed <b>" + redeemableItemMap.get(response.getRedemptions().get(i).getRedeemableId()).getName() + "</b>.<br/>"));
                }
            }
        }
    }
}

/*
 * Builds a white vertical list with one tappable text row per redeemable item and hands it out
 * through getRedeemItemView. A tap reports to the listener the points last stored by
 * setRedeemablePoints and the item's id, with a null discount amount and store location 0. The
 * listener and points are read when the tap happens, so they may be set after construction.
 */
package com.galberia.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberia.models.RedeemableItem;

import java.util.ArrayList;

/**
 * The list of rewards to spend points on, shown in a dialog by points-based home screens. A tap
 * on a reward asks the listener to redeem the banked points for it.
 */
public class ReddemPopUp {

	public interface OnRedeemListener {
		void redeemPoints(int pointsToRedeem, int id, String discountAmount, int storeLocationId);
	}

	private final LinearLayout view;
	private OnRedeemListener listener;
	private int redeemablePoints;

	public ReddemPopUp(Context context, int width, ArrayList<RedeemableItem> items) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(Color.WHITE);
		// The width is taken in density-independent units and scaled to pixels; for example, 300
		// on a density of 2.0 gives a 600 pixel minimum width.
		view.setMinimumWidth((int) (width * context.getResources().getDisplayMetrics().density));
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		for (final RedeemableItem item : items) {
			TextView row = new TextView(context);
			row.setText(item.getName());
			row.setTextColor(Color.DKGRAY);
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The item id must be a decimal integer string, because Integer.parseInt
						// throws on anything else.
						listener.redeemPoints(redeemablePoints, Integer.parseInt(item.getId()), null, 0);
					}
				}
			});
			view.addView(row);
		}
	}

	public void setRedeemListener(OnRedeemListener listener) {
		this.listener = listener;
	}

	public View getRedeemItemView() {
		return view;
	}

	public void setRedeemablePoints(int points) {
		redeemablePoints = points;
	}
}

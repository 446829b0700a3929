package com.galberia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galberia.models.CheckinDetails;

import java.util.ArrayList;

/**
 * The points card of a points-based business. No layout of this app creates it, so it shows
 * nothing.
 */
public class PointBaseCardView extends View {

	public PointBaseCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheckinsArray(ArrayList<CheckinDetails> checkins) {
	}
}

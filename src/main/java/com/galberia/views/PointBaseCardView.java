package com.galberia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galberia.models.CheckinDetails;

import java.util.ArrayList;

/**
 * The points card of a points-based business: shows the points the given check-ins make
 * available.
 */
public class PointBaseCardView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int points;

	public PointBaseCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public void setCheckinsArray(ArrayList<CheckinDetails> checkins) {
		points = 0;
		for (CheckinDetails checkin : checkins) {
			points += checkin.getPointsAvailable();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(String.valueOf(points), getWidth() / 2f, getHeight() / 2f, paint);
	}
}

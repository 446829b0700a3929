/*
 * Draws a points card: a rounded green bar, a yellow fill proportional to the points, the points
 * number near the fill's end, and tick labels every five points beneath. The constructor sets the
 * scale maximum from the current card's redemption mark and converts points from hundredths.
 * calculateBoundries derives every rectangle, radius and paint from the card width and height, and
 * onDraw only reads those values. initData replaces the points and recomputes the same values,
 * while clear just requests a redraw.
 */
package com.galberia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import com.galberia.sfsoup.R;
import com.galberia.sfsoup.SfSoupApplication;

public class PointCardView extends View {

	private ShapeDrawable mRectDrawable;
	private ShapeDrawable mPointsRectDrawable;
	private int mPointsRectRight;
	private int mCardWidth;
	private int mCardHeight;
	private Paint numbersPaint;
	private int mNumbersLeft;
	private int mNumbersTop;
	private Paint textPointsPaint;
	private int mRectangleShapeBottom;
	private int mRectangleShapeRight;
	private int mRectangleShapeTop;
	private int mRectangleShapeLeft;
	/**
	 * Scale maximum in whole points; the constructor may replace it, and onDraw divides by it.
	 */
	private int MAXIMUM_POINTS_PERCARD = 55;
	/**
	 * Gap between tick labels, also the threshold in hundredths (times 100) for adopting the
	 * card's mark.
	 */
	private int MAXIMUM_POINTS_DIVISION = 5;

	private int points;
	private RoundRectShape rightRounded;
	protected int mCornerRadius = 0;
	private float[] outerR = null;
	private float[] semiR = null;
	private RoundRectShape normal;

	Typeface bold;

	public PointCardView(Context ctx, AttributeSet as) {
		super(ctx, as);

	}

	public PointCardView(Context ctx, int points, int cardWidth, int cardHeight) {
		super(ctx);
		this.mCardWidth = cardWidth;
		this.mCardHeight = cardHeight;
		bold = Typeface.createFromAsset(ctx.getAssets(), "fonts/FiraSans_Bold.ttf");

		// If reading the current card throws, or its mark is under one division (500 hundredths),
		// the default maximum of 55 stays.
		try {
			if (SfSoupApplication.getSfSoupApplication().getCurrentCard()
					.getDisplayRedemptionMark() >= MAXIMUM_POINTS_DIVISION * 100) {
				// Integer division truncates: a mark of 7050 gives a maximum of 70, so 14
				// sections.
				MAXIMUM_POINTS_PERCARD = SfSoupApplication.getSfSoupApplication()
						.getCurrentCard().getDisplayRedemptionMark() / 100;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Points come in hundredths and are truncated: 1299 becomes 12.
		this.points =  points / 100;
		calculateBoundries();
	}

	private void calculateBoundries() {

		// The bar spans 3% to 97% of the width and 5% to 50% of the height, with corners a quarter
		// of its height. For a 400 by 200 card: left 12, right 388, top 10, bottom 100, radius 22.
		mRectangleShapeLeft = 3 * mCardWidth / 100;
		mRectangleShapeTop = 5 * mCardHeight / 100;
		mRectangleShapeRight = mCardWidth - mRectangleShapeLeft;
		mRectangleShapeBottom = 50 * mCardHeight / 100;
		mCornerRadius = (mRectangleShapeBottom - mRectangleShapeTop) / 4;
		outerR = new float[] { mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius,
				mCornerRadius, mCornerRadius };
		semiR = new float[] { mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius,
				mCornerRadius, mCornerRadius };

		normal = new RoundRectShape(semiR, null, null);
		rightRounded = new RoundRectShape(outerR, null, null);

		mRectDrawable = new ShapeDrawable();
		mRectDrawable.setShape(rightRounded);
		mRectDrawable.getPaint().setColor(getResources().getColor(R.color.dark_green));

		mPointsRectDrawable = new ShapeDrawable();
		mPointsRectDrawable.setShape(normal);
		mPointsRectDrawable.getPaint().setColor(getResources().getColor(R.color.yellow_color));

		numbersPaint = new Paint();
		// 12dp converted to pixels and rounded: density 2 gives 24.5, cast to 24.
		numbersPaint.setTextSize((int) (12.0f * getResources().getDisplayMetrics().density + 0.5f));
		numbersPaint.setTypeface(SfSoupApplication.getSfSoupApplication().getAppTypefase());
		numbersPaint.setTextAlign(Paint.Align.CENTER);
		// This replaces the app typeface set just above, so the bold asset font is what draws; the
		// same happens for textPointsPaint.
		numbersPaint.setTypeface(bold);
		numbersPaint.setColor(getResources().getColor(com.galberia.R.color.black_alfa_60));

		textPointsPaint = new Paint();
		textPointsPaint.setTextSize((int) (11.0f * getResources().getDisplayMetrics().density + 0.5f));
		textPointsPaint.setTypeface(SfSoupApplication.getSfSoupApplication().getAppTypefase());
		textPointsPaint.setTextAlign(Paint.Align.CENTER);
		textPointsPaint.setTypeface(bold);
		textPointsPaint.setColor(getResources().getColor(com.galberia.R.color.black_alfa_60));

		mNumbersLeft = mRectangleShapeLeft;
		// Tick labels sit on a baseline at 80% of the card height, centred on each tick.
		mNumbersTop = 80 * mCardHeight / 100;

	}

	@Override
	public void onDraw(Canvas canvas) {

		// With the default 55 and a 376px bar, there are 11 sections of 34px each; the loop runs 0
		// through 11 inclusive, drawing labels 0 to 55. Truncation puts the last label at 386,
		// just short of the bar end at 388.
		int sections = MAXIMUM_POINTS_PERCARD / MAXIMUM_POINTS_DIVISION;
		int sectionSize = (mRectangleShapeRight - mRectangleShapeLeft) / sections;

		for (int i = 0; i <= sections; i++) {
			canvas.drawText(Integer.toString(MAXIMUM_POINTS_DIVISION * i), mNumbersLeft, mNumbersTop, numbersPaint);
			mNumbersLeft = mNumbersLeft + sectionSize;
		}

		// The loop advanced mNumbersLeft, so it must be reset, or the next onDraw would start its
		// labels further right.
		mNumbersLeft = mRectangleShapeLeft;
		mRectDrawable.setBounds(mRectangleShapeLeft, mRectangleShapeTop, mRectangleShapeRight, mRectangleShapeBottom);
		mRectDrawable.draw(canvas);

		if (points > 0) {
			// The fill switches shape at five points below the maximum, 50 when the maximum is 55.
			if (points < MAXIMUM_POINTS_PERCARD - 5) {
				mPointsRectDrawable.setShape(normal);
			} else {
				mPointsRectDrawable.setShape(rightRounded);
			}
			// The fill width is the inner bar width scaled by points over the maximum: 12 + 376 *
			// 11 / 55 = 12 + 75 = 87. Points above the maximum run past the bar.
			mPointsRectRight = (mRectangleShapeLeft + (((mCardWidth - (mRectangleShapeLeft * 2)) * points) / MAXIMUM_POINTS_PERCARD));
			mPointsRectDrawable.setBounds(mRectangleShapeLeft, mRectangleShapeTop, mPointsRectRight,
					mRectangleShapeBottom);
			mPointsRectDrawable.draw(canvas);
			// Under 7 points the fill is too narrow to hold the number, so it is drawn in yellow,
			// right-aligned 30px past the fill. Otherwise it is drawn in dark green, left-aligned
			// 60px inside the fill end.
			if (points < 7) {
				textPointsPaint.setColor(getResources().getColor(R.color.yellow_color));
				textPointsPaint.setTextAlign(Paint.Align.RIGHT);
				int top = 32 * mCardHeight / 100;
				canvas.drawText(Integer.toString(points), mPointsRectRight + 30, mRectangleShapeTop + top,
						textPointsPaint);
			} else {
				textPointsPaint.setTextAlign(Paint.Align.LEFT);
				textPointsPaint.setColor(getResources().getColor(R.color.dark_green));
				int top = 35 * mCardHeight / 100;
				canvas.drawText(Integer.toString(points), mPointsRectRight - 60, mRectangleShapeTop + top,
						textPointsPaint);
			}
		}
	}

	public void clear() {
		invalidate();
	}

	/**
	 * This does not call invalidate, so the new value appears only after the next draw, for
	 * example after clear.
	 */
	public void initData(int points) {
		this.points =  points / 100;
		calculateBoundries();
	}

}

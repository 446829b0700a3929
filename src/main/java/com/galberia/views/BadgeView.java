package com.galberia.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small round count shown over a corner of another view (a bottom bar tab's RelativeLayout). It
 * adds itself to the target and starts hidden.
 */
public class BadgeView extends TextView {

	/** The badge's position at the top left of its target; any other puts it at the top right. */
	public static final int POSITION_TOP_LEFT = 1;

	private final GradientDrawable background = new GradientDrawable();
	private final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	public BadgeView(Context context, View target) {
		super(context);
		background.setShape(GradientDrawable.OVAL);
		setBackground(background);
		setGravity(Gravity.CENTER);
		setTextSize(11);
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((ViewGroup) target).addView(this, params);
	}

	public void setBadgePosition(int position) {
		params.addRule(position == POSITION_TOP_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
				: RelativeLayout.ALIGN_PARENT_RIGHT);
		setLayoutParams(params);
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		float density = getResources().getDisplayMetrics().density;
		params.leftMargin = params.rightMargin = (int) (horizontal * density);
		params.topMargin = (int) (vertical * density);
		setLayoutParams(params);
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void show(Animation animation) {
		setVisibility(View.VISIBLE);
		if (animation != null) {
			startAnimation(animation);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}

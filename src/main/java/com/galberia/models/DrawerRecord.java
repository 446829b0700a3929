package com.galberia.models;

import android.view.View;

/**
 * One entry of the navigation drawer: its title, icon and what a tap does.
 */
public class DrawerRecord {

	private final String title;
	private final int iconResId;
	private final View.OnClickListener onClickListener;

	public DrawerRecord(String title, int iconResId, boolean selected, View.OnClickListener onClickListener) {
		this.title = title;
		this.iconResId = iconResId;
		this.onClickListener = onClickListener;
	}

	public String getTitle() {
		return title;
	}

	public int getIconResId() {
		return iconResId;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}

package com.galberia.models;

import com.galberia.utilities.HelperBottomBar;

/**
 * One tab of the bottom bar: its images, label, what a tap does, and whether it is the screen
 * shown. The news tab also carries its badge count.
 */
public class BottomBarTab {

	private final int imageResource;
	private final int imageSelectedResource;
	private final String name;
	private final HelperBottomBar.OnBottomBarClick onBottomBarClick;
	private final boolean active;
	private boolean newsTab;
	private int badgeCount;

	public BottomBarTab(int imageResource, int imageSelectedResource, String name,
			HelperBottomBar.OnBottomBarClick onBottomBarClick, boolean active) {
		this.imageResource = imageResource;
		this.imageSelectedResource = imageSelectedResource;
		this.name = name;
		this.onBottomBarClick = onBottomBarClick;
		this.active = active;
	}

	public int getImageResource() {
		return imageResource;
	}

	public int getImageSelectedResource() {
		return imageSelectedResource;
	}

	public String getName() {
		return name;
	}

	public HelperBottomBar.OnBottomBarClick getOnBottomBarClick() {
		return onBottomBarClick;
	}

	public boolean isActive() {
		return active;
	}

	/*
	 * No colours of their own: the tabs keep the colours of the bar's layout.
	 */
	public Integer getImageSelectedTextColor() {
		return null;
	}

	public Integer getImageNonSelectedTextColor() {
		return null;
	}

	public Integer getImageSelectedBackgroundColor() {
		return null;
	}

	public boolean isNewsTab() {
		return newsTab;
	}

	public void setNewsTab(boolean newsTab) {
		this.newsTab = newsTab;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}
}

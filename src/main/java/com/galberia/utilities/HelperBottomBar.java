/*
 * Builds a row of bottom-bar tabs for an activity from BottomBarTab models added beforehand.
 * Callers fill the list with addTab, optionally after clearTabs, then call drawBottomBar. That
 * method inflates a fresh container on every call, with one equally weighted cell per tab styled
 * by the chosen BarType. The active tab shows its selected look and gets no click handler, while
 * inactive tabs forward clicks to their OnBottomBarClick. The news tab's badge is kept so
 * setBadgeCount(int) can update it after drawing.
 */
package com.galberia.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galberia.BaseNewsActivity;
import com.galberia.R;
import com.galberia.models.BottomBarTab;
import com.galberia.views.BadgeView;

import java.util.ArrayList;

/**
 * This is a helper class for showing a bottom bar on the any
 * activity/window/popup
 * 
 * @see BarType - Types of bottom bar
 * @see Activity activity
 * @see OnBottomBarClick onBottomBarClick
 **/
@SuppressLint("InflateParams")
public class HelperBottomBar {

	private Activity activity = null;

	private ArrayList<BottomBarTab> tabs = new ArrayList<BottomBarTab>();
	private LinearLayout viewBottomBar;
	protected LayoutInflater mInflater;
	/**
	 * Holds the badge of the most recently drawn news tab; it is null until one is drawn with
	 * badges on and is replaced if several tabs are news tabs.
	 */
	private BadgeView badgeViewForNews;

	public HelperBottomBar(Activity activity) {
		super();
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	public void addTab(BottomBarTab bottomBarTab) {
		this.tabs.add(bottomBarTab);
	}

	/**
	 * method will be called when user wants to remove tabs or rebuild tabs
	 */
	public void clearTabs() {
		this.tabs.clear();
	}

	public ArrayList<BottomBarTab> getTabs() {
		return tabs;
	}

	/**
	 * Returns the same live list as getTabs, so changes to it affect the next draw.
	 */
	public ArrayList<BottomBarTab> setTabs() {
		return tabs;
	}

	/**
	 * This method used to draw the bottombar view
	 * 
	 * @param BarType
	 *            barType
	 * @return View view
	 */
	@SuppressLint("ResourceAsColor")
	public View drawBottomBar(BarType barType) {
		// With no tabs nothing is inflated and null is returned, so callers must cope with a
		// missing bar.
		if (tabs.size() > 0) {
			viewBottomBar = (LinearLayout) mInflater.inflate(R.layout.new_bottom_bar, null);
			viewBottomBar.removeAllViews();

			// Weight sum equals the tab count and each cell gets weight 1, so three tabs each take
			// a third of the bar.
			viewBottomBar.setWeightSum(tabs.size());
			View viewTupple;
			for (final BottomBarTab singleTab : tabs) {
				viewTupple = mInflater.inflate(R.layout.new_tupple_bottomtab, null);
				ImageView iv = (ImageView) viewTupple.findViewById(R.id.bottomBar_iv);
				TextView tv = (TextView) viewTupple.findViewById(R.id.bottomBar_tv);
				RelativeLayout rl = (RelativeLayout) viewTupple.findViewById(R.id.bottomBar_rl_badgeholder);
				switch (barType) {
				case Images:
					tv.setVisibility(View.GONE);
					setImageAndClick(singleTab, viewTupple, iv);
					break;

				case Images_WithText:
					// The name is applied only when non-empty; otherwise the text view keeps the
					// visibility it was inflated with.
					if (singleTab.getName() != null && !singleTab.getName().equals("")) {
						tv.setVisibility(View.VISIBLE);
						tv.setText(singleTab.getName());
						if (singleTab.isActive() && singleTab.getImageSelectedTextColor() != null) {
							tv.setTextColor(singleTab.getImageSelectedTextColor());
						} else if (!singleTab.isActive() && singleTab.getImageNonSelectedTextColor() != null) {
							tv.setTextColor(singleTab.getImageNonSelectedTextColor());
						}
					}

					setImageAndClick(singleTab, viewTupple, iv);
					break;
				case Image_Background:
					tv.setVisibility(View.GONE);
					iv.setImageResource(singleTab.getImageResource());
					// In this style the active tab keeps its normal image and is marked by a
					// background drawable instead.
					if (singleTab.isActive()) {
						iv.setBackgroundResource(R.drawable.bottom_tab_selected);
					} else {
						setClick(singleTab, viewTupple);
					}
					break;
				case Image_Background_WithText_Background:
					if (singleTab.getName() != null && !singleTab.getName().equals("")) {
						tv.setVisibility(View.VISIBLE);
						tv.setText(singleTab.getName());
					}
					iv.setImageResource(singleTab.getImageResource());
					// The selected colour value is used as a background resource on the badge
					// holder layout.
					if (singleTab.isActive() && singleTab.getImageSelectedBackgroundColor() != null) {
						rl.setBackgroundResource(singleTab.getImageSelectedBackgroundColor());
					}
					if (singleTab.isActive() && singleTab.getImageSelectedTextColor() != null) {
						tv.setTextColor(singleTab.getImageSelectedTextColor());
					} else if (!singleTab.isActive() && singleTab.getImageNonSelectedTextColor() != null) {
						tv.setTextColor(singleTab.getImageNonSelectedTextColor());
					}
					setImageAndClick(singleTab, viewTupple, iv);
					break;

				default:
					break;
				}
				// Badges are skipped entirely when the host is a BaseNewsActivity.
				if (!(activity instanceof BaseNewsActivity)) {
					setBadge(viewTupple, singleTab);
				}
				viewBottomBar.addView(viewTupple, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
			}
			return viewBottomBar;

		} else {
			return null;
		}
	}
	
	/**
	 * Set badge for tabs whichever has
	 * @param singleTab Tab Item
	 */
	public void setBadge(View viewTupple, BottomBarTab singleTab){

		try {
			// Badges appear only when the doShowBadges resource is true; any exception while
			// building them is caught and printed.
			if (activity.getResources().getBoolean(R.bool.doShowBadges)) {
				View redBadgeView = viewTupple.findViewById(R.id.bottomBar_rl_badgeholder);
				if (redBadgeView != null) {
					if (singleTab.isNewsTab()) {
						
						badgeViewForNews = new BadgeView(activity, redBadgeView);
						initBage(badgeViewForNews);
						// News badges go through the public overload so the stored field is the
						// one updated.
						setBadgeCount(singleTab.getBadgeCount());
					} else {
						
						BadgeView badgeView = new BadgeView(activity, redBadgeView);
						initBage(badgeView);
						setBadgeCount(singleTab.getBadgeCount(), badgeView);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	private void initBage(BadgeView badgeView) {
		badgeView.setBadgePosition(2);
		badgeView.setBadgeMargin(15, 10);
		badgeView.setBadgeBackgroundColor(activity.getResources().getColor(R.color.news_badge_bg));
		badgeView.setTextColor(activity.getResources().getColor(R.color.news_badge_text));
	}

	private void setBadgeCount(int newsCount, BadgeView badgeView) {
		try {
			if (activity instanceof BaseNewsActivity) {
				badgeView.hide();
			} else {
				// A count above zero slides the badge in from 100 pixels to the right with a
				// bouncing two-second animation; zero or less hides it.
				if (newsCount > 0) {
					badgeView.setText(Integer.toString(newsCount));
					TranslateAnimation anim = new TranslateAnimation(100, 0, 0, 0);
					anim.setInterpolator(new BounceInterpolator());
					anim.setDuration(2000);
					badgeView.show(anim);
				} else {
					badgeView.hide();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the stored news badge; if none has been drawn the field is null, and the resulting
	 * exception is caught and only printed.
	 */
	public void setBadgeCount(int newsCount) {
		setBadgeCount(newsCount, badgeViewForNews);
	}

	private void setImageAndClick(final BottomBarTab singleTab, View viewTupple, ImageView iv) {
		if (singleTab.isActive()) {
			// A selected resource of zero or less leaves the image as inflated from the layout.
			if (singleTab.getImageSelectedResource() > 0) {
				iv.setImageResource(singleTab.getImageSelectedResource());
			}
		} else {
			iv.setImageResource(singleTab.getImageResource());
			setClick(singleTab, viewTupple);
		}
	}

	private void setClick(final BottomBarTab singleTab, View viewTupple) {
		if (singleTab.getOnBottomBarClick() != null) {
			// The listener is looked up at click time, so replacing it on the tab after drawing
			// takes effect; a tab with none at draw time gets no handler.
			viewTupple.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					singleTab.getOnBottomBarClick().onClick();
				}
			});
		}
	}

	/**
	 * The click event for bottom bar
	 */
	public interface OnBottomBarClick {
		public void onClick();
	}

	/**
	 * The enum has list of types for bar
	 */
	public enum BarType {
		Images, Image_Background, Images_WithText, Image_Background_WithText_Background
	}

	public BadgeView getBadgeView() {
		return badgeViewForNews;
	}

}

/*
 * Feeds a ListView with two kinds of rows from one list of UserNotificationV2: news items get a
 * message row, the rest get an offer row with thumbnail, name and colour-coded expiry text. Rows
 * can be removed or inserted in place through the adapter, which then refreshes the view; the
 * view-type pair keeps recycled rows matched to their layout.
 */
package com.galberia.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.R;
import com.galberia.models.UserNotificationV2;
import com.galberia.models.UserReward;
import com.galberia.utilities.DateUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of the news and offers list: an offer (its picture, name and expiry) or a news message. The
 * list is held by reference, so the screen may clear and refill it and then notify.
 */
public class AdapterNewsOffersV2List extends BaseAdapter {

	private static final int TYPE_OFFER = 0;
	private static final int TYPE_NEWS = 1;

	protected ArrayList<UserNotificationV2> mNotifications;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected DateUtility mDateUtility;
	protected DisplayImageOptions mOptions;

	public AdapterNewsOffersV2List(ArrayList<UserNotificationV2> notifications, Context context) {
		mNotifications = notifications;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDateUtility = new DateUtility(context);
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never reached for it.
		return mNotifications != null ? mNotifications.size() : 0;
	}

	@Override
	public UserNotificationV2 getItem(int position) {
		return mNotifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, or a recycled news row
		// could reach the offer branch.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Lets getView trust that a non-null convertView already has this row's layout.
		return getItem(position).isNews() ? TYPE_NEWS : TYPE_OFFER;
	}

	/**
	 * Position must be within the list's bounds or the ArrayList throws; the view refreshes at
	 * once.
	 */
	public void removeItemFromList(int position) {
		mNotifications.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Position may be 0 through size, inclusive.
	 */
	public void addItemFromList(int position, UserNotificationV2 item) {
		mNotifications.add(position, item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserNotificationV2 item = getItem(position);
		if (item.isNews()) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_news_v2, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_news_v2_message)).setText(item.getNotifications().getMessage());
			return convertView;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_offers_v2, parent, false);
		}
		UserReward offer = item.getOffers();
		((TextView) convertView.findViewById(R.id.item_offers_v2_name)).setText(offer.getName());
		ImageLoader.getInstance().displayImage(offer.getThumbnail(),
				(ImageView) convertView.findViewById(R.id.item_offers_v2_pic), mOptions);
		setExpiry((TextView) convertView.findViewById(R.id.item_offers_v2_expiry), offer);
		return convertView;
	}

	/**
	 * The expiry text and its colour, as the offer's detail page shows them.
	 */
	protected void setExpiry(TextView expiry, UserReward offer) {
		String text = "";
		// The default colour, kept for FAR and the default branch; other cases overwrite it.
		int color = R.color.NewsV2_offers_olderthanweek;
		DateUtility.DateDifference difference = mDateUtility.getExpiryDateDifference(mContext, offer.getEndDateTZ());
		switch (difference) {
		case PASSED:
			text = mContext.getString(R.string.str_expired);
			color = R.color.NewsV2_text_grey;
			break;
		case TODAY:
			// Joins the expires and today strings with the end time in the today-only format.
			text = mContext.getString(R.string.str_expires) + mContext.getString(R.string.str_Today)
					+ mDateUtility.setExpiryDateOnScreen(offer.getEndDateTZ(),
							mContext.getString(R.string.date_offersTodayExpiryTimeFormat));
			color = R.color.NewsV2_offers_today;
			break;
		case WITHIN_24HR:
		// These three share the date text and differ only in colour: WITHIN_24HR takes the today
		// colour, WITHIN_WEEK the this-week colour, FAR keeps the default.
		case WITHIN_WEEK:
		case FAR:
			text = mContext.getString(R.string.str_expires) + mDateUtility.setExpiryDateOnScreen(offer.getEndDateTZ(),
					mContext.getString(R.string.date_offersExpiryTimeFormat));
			if (difference == DateUtility.DateDifference.WITHIN_24HR) {
				color = R.color.NewsV2_offers_today;
			} else if (difference == DateUtility.DateDifference.WITHIN_WEEK) {
				color = R.color.NewsV2_offers_thisweek;
			}
			break;
		default:
			break;
		}
		expiry.setText(text);
		// The colour is a resource id, so it is resolved to an actual colour before being applied.
		expiry.setTextColor(mContext.getResources().getColor(color));
	}
}

/*
 * Shows business locations as selectable rows with name, address, distance, a check box that
 * follows each location's selected flag, and a brand-specific map marker. It uses the same row
 * layout as the soup list and reads the list passed in directly.
 */
package com.galberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.models.BusinessLocation;
import com.galberia.sfsoup.R;

import java.util.ArrayList;

public class SoupLocationAdapter extends BaseAdapter {
	protected ArrayList<BusinessLocation> mLocations = null;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public SoupLocationAdapter(Context context, ArrayList<BusinessLocation> mLocations) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mLocations = mLocations;
	}

	public int getCount() {
		// A null list shows zero rows.
		return mLocations != null ? mLocations.size() : 0;
	}

	public BusinessLocation getItem(int position) {
		return mLocations != null ? mLocations.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_selection_list, parent, false);
			holder = new ViewHolder(convertView);
		}

		holder.itemName.setText(mLocations.get(position).getName());
		// Set from the model on every bind, so a recycled row does not carry a stale check.
		holder.checkBox.setChecked(mLocations.get(position).isSelected());
		holder.itemCategories.setText(mLocations.get(position).getAddress());
		// A null or empty distance is shown as "0.00" plus the miles string, since the equals("")
		// and length checks test the same case. For example, "1.25" is shown as "1.25" followed by
		// the miles string.
		holder.itemDistance.setText(((mLocations.get(position).getDistance() != null && !mLocations.get(position).getDistance().equals("") && mLocations.get(position).getDistance().length() != 0) ? mLocations.get(position).getDistance() : "0.00") + (mContext.getResources().getString(R.string.miles)));

		// The marker is optional in the layout. A "Ladle Leaf" brand, in any letter case, gets its
		// own icon, and a null location extra throws and is logged, leaving the recycled icon
		// unchanged.
		if (holder.image != null) {
			try {
				if (getItem(position).getLocationExtra().getBrand() != null && getItem(position).getLocationExtra().getBrand().equalsIgnoreCase("Ladle Leaf")) {
					holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ll_map_icon));
				} else {
					holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.map_pin_store));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	class ViewHolder {
		private TextView itemName, itemCategories;
		private CheckBox checkBox;
		private TextView itemDistance;
		private ImageView image;

		public ViewHolder(View view) {
			itemName = (TextView) view.findViewById(R.id.Selection_tv_ItemName);
			itemCategories = (TextView) view.findViewById(R.id.Selection_tv_ItemCategories);
			checkBox = (CheckBox) view.findViewById(R.id.Selection_cb_Select);
			itemDistance = (TextView) view.findViewById(R.id.Selection_tv_distance);
			image = (ImageView) view.findViewById(R.id.location_marker);
			// Starts unchecked, and getView sets the real state.
			checkBox.setChecked(false);
			view.setTag(this);
		}
	}
}

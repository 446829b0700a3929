/*
 * Shows each business location in a simple row containing only its name, reading directly from the
 * list given to the constructor. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.galberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberia.models.BusinessLocation;
import com.galberia.sfsoup.R;

import java.util.ArrayList;

public class FavLocationListAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so changes the caller makes show after notifyDataSetChanged. getCount has
	 * no null check, so this list must not be null.
	 */
	protected ArrayList<BusinessLocation> selectedLocations;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public FavLocationListAdapter(Context context, ArrayList<BusinessLocation> arrLocationSelection) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		selectedLocations = arrLocationSelection;
	}

	public int getCount() {
		return selectedLocations.size();
	}

	public BusinessLocation getItem(int position) {
		return selectedLocations.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView != null) {
			// A recycled row reuses the holder that the ViewHolder constructor stored in its tag.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_prefrence_list, parent, false);
			holder = new ViewHolder(convertView);
		}

		holder.itemName.setText(selectedLocations.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		private TextView itemName;

		public ViewHolder(View view) {
			itemName = (TextView) view.findViewById(R.id.tv_ItemName);
			// Stores the holder on the view so getView can skip the lookup on reuse.
			view.setTag(this);
		}
	}
}

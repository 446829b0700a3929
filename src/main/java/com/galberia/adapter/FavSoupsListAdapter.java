/*
 * Lists soups, each one a map of string fields, showing the value stored under "Product_name" in a
 * reusable row. Count and item lookups treat a null list as zero rows or a null item.
 */
package com.galberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galberia.sfsoup.R;

import java.util.ArrayList;
import java.util.Map;

public class FavSoupsListAdapter extends BaseAdapter {
	protected ArrayList<Map<String, String>> selectedSoups;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public FavSoupsListAdapter(Context context, ArrayList<Map<String, String>> soups) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		selectedSoups = soups;
	}

	public int getCount() {
		return (selectedSoups != null) ? selectedSoups.size() : 0;
	}

	public Map<String, String> getItem(int position) {
		return (selectedSoups != null) ? selectedSoups.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Any failure while inflating or binding is logged, and convertView is returned as it
		// stands. That view is null if inflation itself failed.
		try {
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_prefrence_list, parent, false);
				holder = new ViewHolder(convertView);
			}

			// A map without "Product_name" yields null, which TextView shows as empty text.
			holder.itemName.setText(selectedSoups.get(position).get("Product_name"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		private TextView itemName;

		public ViewHolder(View view) {
			itemName = (TextView) view.findViewById(R.id.tv_ItemName);
			// Stores the holder on the view so a recycled row skips the lookup.
			view.setTag(this);
		}
	}
}

/*
 * Shows menu categories as tiles, each with a name over a coloured background image, styled by the
 * category's selected flag. Colours come from the category_colors resource array and are picked by
 * row position, wrapping round when there are more categories than colours.
 */
package com.galberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.models.MenuCategory;
import com.galberia.sfsoup.R;

import java.util.ArrayList;

public class SoupCategoryAdapter extends BaseAdapter {
	protected ArrayList<MenuCategory> arrMenuCategories;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected int[] catgories_bg;

	public SoupCategoryAdapter(Context context, ArrayList<MenuCategory> arrMenuCategories) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		catgories_bg = mContext.getResources().getIntArray(R.array.category_colors);
		this.arrMenuCategories = arrMenuCategories;
	}

	public int getCount() {
		// No null check, so the category list must not be null.
		return arrMenuCategories.size();
	}

	public MenuCategory getItem(int arg0) {
		return arrMenuCategories.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Failures while inflating or binding are logged. The returned view is null if inflation
		// itself failed.
		try {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_category_list, parent, false);
				holder = new ViewHolder(convertView);
			}

			holder.itemName.setText(arrMenuCategories.get(position).getName());
			if (arrMenuCategories.get(position).isSelected()) {
				holder.bg.setImageResource(R.drawable.category_selected);
				// The modulo wraps the index: with 5 colours, row 7 uses colour 2. An empty colour
				// array makes the modulo throw, and the catch below logs it.
				holder.itemName.setTextColor(catgories_bg[position % catgories_bg.length]);
			} else {
				holder.bg.setImageResource(R.drawable.category_nonselected);
				holder.itemName.setTextColor(mContext.getResources().getColor(R.color.color_nonselected));
			}
			// The background colour is set in both states, and the drawable chosen above marks the
			// difference.
			holder.bg.setBackgroundColor(catgories_bg[position % catgories_bg.length]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder {
		private TextView itemName;
		private ImageView bg;

		public ViewHolder(View view) {
			itemName = (TextView) view.findViewById(R.id.Selection_tv_ItemName);
			bg = (ImageView) view.findViewById(R.id.Selection_iv_background);
			view.setTag(this);
		}
	}
}

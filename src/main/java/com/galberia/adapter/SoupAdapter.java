/*
 * Shows soups as selectable rows, each with a name, a check box and a coloured line of the menu
 * categories the soup belongs to. The constructor builds all category text once through
 * createCategoryText, which reads the current card's menu categories from the application object.
 * getView then only looks up that prebuilt text by position. If the soup list or the selected
 * categories change, createCategoryText must run again before notifyDataSetChanged, or the
 * prebuilt text no longer lines up with the rows.
 */
package com.galberia.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.application.GalberiaApplication;
import com.galberia.models.MenuCategory;
import com.galberia.sfsoup.R;

import java.util.ArrayList;
import java.util.Map;

public class SoupAdapter extends BaseAdapter {
	protected ArrayList<Map<String, String>> mSoups;
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * Ids of the categories the user picked. These are drawn in their category colour and all
	 * others in the non-selected colour.
	 */
	protected ArrayList<String> arrSelectedCategory;

	/**
	 * Holds one entry per soup, at the same index as mSoups.
	 */
	protected ArrayList<SpannableStringBuilder> arrCategorySpan;
	protected int[] catgories_bg;

	public SoupAdapter(Context context, ArrayList<Map<String, String>> soupMenu, ArrayList<String> arrSelectedCategory) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mSoups = soupMenu;
		this.arrSelectedCategory = arrSelectedCategory;
		// Colours are indexed by category position. A category beyond the array's length throws,
		// which createCategoryText catches, dropping that category from the text.
		catgories_bg = mContext.getResources().getIntArray(R.array.category_colors);
		createCategoryText();
	}

	public int getCount() {
		return (mSoups != null) ? mSoups.size() : 0;
	}

	public Map<String, String> getItem(int position) {
		return (mSoups != null) ? mSoups.get(position) : null;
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

		// Set on every bind so a recycled row does not keep an earlier text colour.
		holder.itemName.setTextColor(convertView.getResources().getColor(android.R.color.black));

		holder.itemName.setText(mSoups.get(position).get("Product_name"));
		holder.itemCategories.setTextSize(12);

		holder.itemCategories.setText(arrCategorySpan.get(position), TextView.BufferType.SPANNABLE);

		// Checked only when the "selected" field is "true" in any letter case. A missing field
		// means unchecked.
		holder.checkBox.setChecked((mSoups.get(position).get("selected") != null && mSoups.get(position).get("selected").equalsIgnoreCase("true")) ? true : false);
		return convertView;
	}

	public void createCategoryText() {
		arrCategorySpan = new ArrayList<SpannableStringBuilder>();
		// Needs the application to hold a current card with menu categories.
		final ArrayList<MenuCategory> arrCategories = GalberiaApplication.getAppliation().getCurrentCard().getMenuCategories();

		for (int position = 0; position < getCount(); position++) {

			boolean catSelcted;
			SpannableStringBuilder builder = new SpannableStringBuilder();

			for (int innerIndex = 0; innerIndex < arrCategories.size(); innerIndex++) {
				try {
					// Each soup map stores a number under each category id, and 1 means the soup
					// belongs to that category. A missing or non-numeric value throws
					// NumberFormatException, which is logged and skips only that category.
					int selected = (Integer.parseInt(mSoups.get(position).get(arrCategories.get(innerIndex).getId())));
					catSelcted = false;
					// A linear scan of the selected ids decides the colour for this category.
					for (int j = 0; j < arrSelectedCategory.size(); j++) {
						if ((arrSelectedCategory.get(j)).equals(arrCategories.get(innerIndex).getId())) {

							catSelcted = true;
							break;
						}
					}
					if (selected == 1) {

						String category = arrCategories.get(innerIndex).getName();
						SpannableString catNameSpannable = new SpannableString(category);

						if (catSelcted) {
							catNameSpannable.setSpan(new ForegroundColorSpan(catgories_bg[innerIndex]), 0, category.length(), 0);
						} else {
							catNameSpannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_nonselected)), 0, category.length(), 0);
						}

						// Adds " + " in the non-selected colour before every category after the
						// first. For example, categories A and B give "A + B".
						if (builder.length() != 0) {
							String add = " + ";
							SpannableString plus = new SpannableString(add);
							plus.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_nonselected)), 0, add.length(), 0);
							builder.append(plus);
						}
						builder.append(catNameSpannable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Added even when empty, so the index stays aligned with mSoups.
			arrCategorySpan.add(builder);
		}
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	class ViewHolder {
		private TextView itemName, itemCategories;
		private CheckBox checkBox;
		private ImageView imageView;

		public ViewHolder(View view) {
			itemName = (TextView) view.findViewById(R.id.Selection_tv_ItemName);
			itemCategories = (TextView) view.findViewById(R.id.Selection_tv_ItemCategories);
			checkBox = (CheckBox) view.findViewById(R.id.Selection_cb_Select);
			imageView = (ImageView) view.findViewById(R.id.location_marker);
			// The marker image is hidden in this list. The layout must contain it, or this line
			// throws.
			imageView.setVisibility(View.GONE);
			checkBox.setChecked(false);
			view.setTag(this);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Only forwards to the base class and does not rebuild the category text.
		super.notifyDataSetChanged();
	}
}

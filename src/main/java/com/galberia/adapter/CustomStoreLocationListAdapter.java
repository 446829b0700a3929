/*
 * Binds a list of business locations to store-list rows and lets a text search narrow them. It
 * keeps two lists: the full list passed to the constructor, which the search always scans, and a
 * published list that the row methods read. Either setLocations or the filter can replace the
 * published list. The filter builds matches in performFiltering, which Android runs off the main
 * thread, and swaps the published list in publishResults before asking the list to redraw.
 * getLocationAddress builds the address text both for display and for search matching, so what the
 * user sees is what the search matches against.
 */
package com.galberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberia.adaptor.StoreLocationListAdapter;
import com.galberia.models.BusinessLocation;
import com.galberia.sfsoup.R;

import java.util.ArrayList;

/**
 * An adapter for showing store location list items
 *
 */
public class CustomStoreLocationListAdapter extends StoreLocationListAdapter {

	private LayoutInflater mInflater;
	private StoreListFilter mStoreListFilter;
	/**
	 * The full, unfiltered list, held by the same reference the caller passed in. The filter scans
	 * it, and getLocationAddress reads it when isFromFilteredList is false.
	 */
	protected ArrayList<BusinessLocation> mArrStoreLocationsList;
	
	private Context context;

	// the locations currently shown, possibly filtered
	private ArrayList<BusinessLocation> mPublishArrStoreLocationsList;

	public CustomStoreLocationListAdapter(Context context, ArrayList<BusinessLocation> arrStoreLocationsList) {

		super(context, arrStoreLocationsList);
		this.mArrStoreLocationsList = arrStoreLocationsList;
		// Starts as a copy, so adding or removing items in the published list leaves the full list
		// untouched.
		this.mPublishArrStoreLocationsList = new ArrayList<>(this.mArrStoreLocationsList);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;

	}

	public void setLocations(ArrayList<BusinessLocation> locationsList) {
		// A null or empty list is ignored, so the rows keep their earlier contents instead of
		// going blank. A non-empty list is kept by reference, not copied.
		if (locationsList != null && locationsList.size() > 0) {
			mPublishArrStoreLocationsList = locationsList;
		}
	}

	public ArrayList<BusinessLocation> getPublishLocationLst() {
		return mPublishArrStoreLocationsList;
	}

	public int getCount() {

		return (mPublishArrStoreLocationsList != null) ? mPublishArrStoreLocationsList.size() : 0;
	}

	public BusinessLocation getItem(int position) {
		return mPublishArrStoreLocationsList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row carries its ViewHolder in the tag set by the ViewHolder constructor, so
		// only new rows inflate the layout.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.view_fragment_tab_store_list_item, parent, false);
			holder = new ViewHolder(convertView);
		}

		holder.locationName.setText(getItem(position).getName() + " ");

		holder.locationAddress.setText(getLocationAddress(position, true));
		if (getItem(position).getDistance() != null) {
			holder.locationDistance.setText((getItem(position).getDistance()) + context.getString(R.string.miles));
		} else {
			// A location with no distance shows "0.00" followed by the miles string rather than an
			// empty label.
			holder.locationDistance.setText("0.00" + context.getString(R.string.miles));
		}

		/* Show wifi icon if store have wifi */
		try {
			// Reset first because a recycled row may still show the icon from another location. If
			// getLocationExtra returns null, the next call throws, the exception is logged and the
			// icon stays hidden.
			holder.locationWifi.setVisibility(View.INVISIBLE);
			if (getItem(position).getLocationExtra().hasWifi()) {
				holder.locationWifi.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Either brand image may be absent from the layout, so each is checked. A null
			// location extra jumps to the catch, leaving whatever visibility the recycled row
			// already had.
			if (holder.brandImage1 != null) {
				if (getItem(position).getLocationExtra().hasCinnabon()) {
					holder.brandImage1.setVisibility(View.VISIBLE);
				} else {
					holder.brandImage1.setVisibility(View.GONE);
				}
			}
	
			if (holder.brandImage2 != null) {
				if (getItem(position).getLocationExtra().hasCocacola()) {
					holder.brandImage2.setVisibility(View.VISIBLE);
				} else {
					holder.brandImage2.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The brand is compared ignoring case. Any other or missing brand gets the standard
			// store pin.
			if(getItem(position).getLocationExtra().getBrand() != null && getItem(position).getLocationExtra().getBrand().equalsIgnoreCase("Ladle Leaf")){
				holder.locationMarker.setImageDrawable(context.getResources().getDrawable(R.drawable.ll_map_icon));
			}else {
				holder.locationMarker.setImageDrawable(context.getResources().getDrawable(R.drawable.map_pin_store));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * method used to return location address
	 */
	protected String getLocationAddress(int position, boolean isFromFilteredList) {
		String address = "";
		BusinessLocation businessLocation;
		// The flag picks which list the position indexes. Display rows use the published list,
		// while the filter passes false because its loop index refers to the full list.
		if (isFromFilteredList) {
			businessLocation = getItem(position);
		} else {
			businessLocation = mArrStoreLocationsList.get(position);
		}
		// When the location_extra resource flag is true, joins address, city, state, country and
		// postal code with ", ", each trimmed and skipped if null or empty. For example, a null
		// address with city "Austin" and state "TX" builds ", Austin, TX".
		if (context.getResources().getBoolean(R.bool.location_extra)) {
			if (businessLocation.getAddress() != null && businessLocation.getAddress().length() > 0) {
				address = businessLocation.getAddress().trim();
			}

			if (businessLocation.getCityName() != null && businessLocation.getCityName().length() > 0) {
				address = address + ", " + businessLocation.getCityName().trim();
			}

			if (businessLocation.getState() != null && businessLocation.getState().length() > 0) {
				address = address + ", "+businessLocation.getState().trim();
			}

			if (businessLocation.getCountry() != null && businessLocation.getCountry().length() > 0) {
				address = address + ", "+businessLocation.getCountry().trim();
			}
			
			if (businessLocation.getPostalCode() != null && businessLocation.getPostalCode().length() > 0) {
				address = address + ", "+businessLocation.getPostalCode().trim();
			}
		} else {
			// Otherwise only the raw address is used, untrimmed until the final trim.
			address = address + (businessLocation.getAddress() != null ? businessLocation.getAddress() : "");
		}
		// Removes one leading ", ", which appears when the street address was empty, so ", Austin,
		// TX" becomes "Austin, TX".
		return address.replaceFirst("^, ", "").trim();
	}

	/**
	 * Class to maintain one store item
	 *
	 */
	protected static class ViewHolder {
		TextView locationName;
		TextView locationAddress;
		TextView locationDistance;
		LinearLayout locationWifi;
		ImageView brandImage1 = null;
		ImageView brandImage2 = null;
		ImageView locationMarker;

		/**
		 * Looks up every row child once and stores itself as the view's tag, which getView relies
		 * on when recycling. The brand images and locationWifi stay null when the layout lacks
		 * those ids.
		 */
		public ViewHolder(View view) {
			locationName = (TextView) view.findViewById(R.id.view_text_item_location_name);
			locationAddress = (TextView) view.findViewById(R.id.view_text_item_location_address);
			locationDistance = (TextView) view.findViewById(R.id.view_text_item_location_distance);
			brandImage1 = (ImageView) view.findViewById(R.id.view_text_item_business_brand1);
			brandImage2 = (ImageView) view.findViewById(R.id.view_text_item_business_brand2);
			locationMarker = (ImageView) view.findViewById(R.id.location_marker);
			try {
				locationWifi = (LinearLayout) view.findViewById(R.id.storeListWifi);
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setTag(this);
		}
	}

	@Override
	public android.widget.Filter getFilter() {
		// Created lazily and then reused, so every search goes through the same filter object.
		if (mStoreListFilter == null) {
			mStoreListFilter = new StoreListFilter();
		}
		return mStoreListFilter;
	}

	private class StoreListFilter extends android.widget.Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			/* Filter out the searched locations from the location list */
			FilterResults results = new FilterResults();

			// A non-empty constraint is matched as a case-insensitive substring of the name or of
			// the built address. For example, "main" matches a location at "12 Main St".
			if (constraint != null && constraint.length() != 0) {
				// Create a list for filtered items
				ArrayList<BusinessLocation> mSearchedStoreLocations = new ArrayList<BusinessLocation>();
				// Begin searching from first item in the list
				for (int i = 0; i < mArrStoreLocationsList.size(); i++) {
					// Indexing the full list here matches getLocationAddress(i, false), which
					// reads the same list at the same index.
					BusinessLocation currentLocation = mArrStoreLocationsList.get(i);
					// match the search text against name or address
					if (currentLocation.getName().toLowerCase().contains(constraint.toString().toLowerCase())
							|| getLocationAddress(i, false).toLowerCase().contains(constraint.toString().toLowerCase())) {
						mSearchedStoreLocations.add(mArrStoreLocationsList.get(i));
					}
				}

				// Set values as the searched locations and their count
				results.values = mSearchedStoreLocations;
				results.count = mSearchedStoreLocations.size();
			} else {
				// if user deleted the search text
				ArrayList<BusinessLocation> mAllStoreLocations = new ArrayList<BusinessLocation>(mArrStoreLocationsList);
				// A null or empty constraint publishes a fresh copy of the full list, restoring
				// every row.
				results.values = mAllStoreLocations;
				results.count = mAllStoreLocations.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Replaces the published list reference, so getCount, getItem and getView see the new
			// rows after notifyDataSetChanged.
			mPublishArrStoreLocationsList = (ArrayList<BusinessLocation>) results.values;
			notifyDataSetChanged();
		}
	}
}

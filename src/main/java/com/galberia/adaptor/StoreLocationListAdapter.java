package com.galberia.adaptor;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filterable;

import com.galberia.models.BusinessLocation;

import java.util.ArrayList;

/**
 * Base of the store locator's list adapter: an app's adapter shows the given stores, one row each,
 * and filters them by the search text.
 */
public abstract class StoreLocationListAdapter extends BaseAdapter implements Filterable {

	public StoreLocationListAdapter(Context context, ArrayList<BusinessLocation> locations) {
	}
}

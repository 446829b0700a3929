package com.galberia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galberia.MapStoresActivity;
import com.galberia.R;
import com.galberia.adaptor.StoreLocationListAdapter;
import com.galberia.models.BusinessLocation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The store locator's list: the stores its screen has loaded, filtered by the search text; a tap
 * opens the store's detail.
 */
public abstract class GalberiaMapStoreListFragment extends Fragment {

	protected Activity act;
	protected ArrayList<BusinessLocation> mLocations;
	private ListView mListView;
	private StoreLocationListAdapter mAdapter;

	/** The adapter over mLocations; act and mLocations are set before it is called. */
	protected abstract StoreLocationListAdapter getAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = getActivity();
		mListView = new ListView(act);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getString(R.string.INTENT_STORE_DETAIL)).putExtra(
						"EXTRA_MAP_BUSINESS_LOCATION", (Serializable) mAdapter.getItem(position)));
			}
		});
		setLocations(((MapStoresActivity) act).getLocations());
		return mListView;
	}

	/**
	 * Lists the given stores (nothing while they are not loaded), filtered by the search text.
	 */
	public void setLocations(ArrayList<BusinessLocation> locations) {
		if (locations == null || mListView == null) {
			return;
		}
		mLocations = locations;
		mAdapter = getAdapter();
		mListView.setAdapter(mAdapter);
		filter(((MapStoresActivity) act).getSearchText());
	}

	public void filter(String text) {
		if (mAdapter != null) {
			mAdapter.getFilter().filter(text);
		}
	}
}

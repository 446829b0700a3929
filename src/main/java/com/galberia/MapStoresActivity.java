package com.galberia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galberia.fragment.GalberiaMapFragment;
import com.galberia.fragment.GalberiaMapStoreListFragment;
import com.galberia.models.BusinessLocation;
import com.galberia.services.AsyncHandler;

import java.util.ArrayList;

/**
 * The store locator: the stores near the device from the backend, on a list tab, a map tab and a
 * search tab, with the drawer and the bottom bar. The map stays in its own container and is only
 * hidden and shown; the list is put into view_fragment_container1.
 */
public abstract class MapStoresActivity extends BaseActivity {

	public enum TabMap {
		MAP, LIST, SEARCH
	}

	protected Button buttonStoreList, buttonMap, buttonSearch;
	protected GalberiaMapFragment fragmentMap;
	protected GalberiaMapStoreListFragment fragmentStoreList;
	protected TabMap TAB;
	protected EditText searchLocationEditText;
	protected View searchLayout;
	private ArrayList<BusinessLocation> mLocations;

	/** Makes fragmentMap and fragmentStoreList. */
	protected abstract void initializeFragments();

	public abstract GalberiaMapStoreListFragment getGalberiaMapStoreListFragmentInstance();

	public abstract GalberiaMapFragment getGalberiaMapFragmentInstance();

	protected abstract void switchButtonDrawables(Button buttonSelected, int drawableId);

	protected abstract void handleMapListClick();

	protected abstract void handleMapSearchClick();

	protected abstract void showSearchLocationEditText();

	protected abstract void hideSearchLocationEditText();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_stores, true);
		buttonStoreList = (Button) findViewById(R.id.view_map_button_list);
		buttonMap = (Button) findViewById(R.id.view_map_button_map);
		buttonSearch = (Button) findViewById(R.id.view_map_button_search_tab);
		searchLayout = findViewById(R.id.view_map_search_layout);
		searchLocationEditText = (EditText) findViewById(R.id.view_map_edit_search);
		buttonStoreList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleMapListClick();
			}
		});
		buttonMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleMapScreenClick();
			}
		});
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleMapSearchClick();
			}
		});
		findViewById(R.id.view_map_button_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLocations();
			}
		});
		findViewById(R.id.view_map_button_clear_search_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchLocationEditText.setText("");
			}
		});
		searchLocationEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchLocations();
			}
		});
		initializeFragments();
		getSupportFragmentManager().beginTransaction().add(R.id.view_fragment_container2, fragmentMap).commit();
		loadLocations();
	}

	/** Lists the stores that match the search text, on the list tab. */
	private void searchLocations() {
		if (TAB == TabMap.LIST) {
			getGalberiaMapStoreListFragmentInstance().filter(getSearchText());
		} else {
			handleMapListClick();
		}
	}

	/** Fetches the stores with their distance from the device, then shows them. */
	private void loadLocations() {
		new AsyncHandler(this, getString(R.string.str_FetchingData), new AsyncHandler.AsyncListner() {
			private ArrayList<BusinessLocation> locations;

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doBackgroundTask(Object[] params) {
				locations = BusinessLocation.getLocations(MapStoresActivity.this, mAppState.getLocation());
			}

			@Override
			public void onPostExecute() {
				mLocations = locations;
				getGalberiaMapFragmentInstance().setLocations(mLocations);
				getGalberiaMapStoreListFragmentInstance().setLocations(mLocations);
			}
		}).execute();
	}

	/** The stores, nearest first; null until they have come. */
	public ArrayList<BusinessLocation> getLocations() {
		return mLocations;
	}

	/** The text the list is filtered by: the search field's while it is shown, else none. */
	public String getSearchText() {
		return searchLayout.getVisibility() == View.VISIBLE ? searchLocationEditText.getText().toString() : "";
	}

	/** Map tab: the list goes, the map shows without the search field. */
	protected void handleMapScreenClick() {
		if (fragmentStoreList.isAdded()) {
			getSupportFragmentManager().beginTransaction().remove(fragmentStoreList).commit();
		}
		getSupportFragmentManager().beginTransaction().show(fragmentMap).commit();
		hideSearchLocationEditText();
		TAB = TabMap.MAP;
	}
}

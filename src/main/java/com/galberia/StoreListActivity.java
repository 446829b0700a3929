package com.galberia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galberia.models.BusinessLocation;

import java.util.ArrayList;

/**
 * The card's stores, for the guest to say by hand which one they are at when no beacon is found.
 */
public class StoreListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		final ArrayList<BusinessLocation> locations = mAppState.getCurrentCard().getBusinessLocation();
		ArrayList<String> names = new ArrayList<String>();
		for (BusinessLocation location : locations) {
			names.add(location.getName());
		}
		ListView listView = (ListView) findViewById(R.id.lv_store_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				sendResult(locations.get(position));
			}
		});
	}

	/**
	 * Answers the screen that asked with the picked store, marked as coming from this list.
	 */
	protected void sendResult(BusinessLocation location) {
		setResult(RESULT_OK, new Intent().putExtra("EXTRA_Intent_From_Location_List", true)
				.putExtra("EXTRA_MAP_BUSINESS_LOCATION", location));
		finish();
	}
}

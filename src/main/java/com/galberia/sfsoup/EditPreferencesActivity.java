/*
 * Shows the current user's favourite locations and soups and a menu-notification toggle, all read
 * from the application's current user and card. Creation loads locations in the background,
 * marking the matching card locations as selected, and only when that load finishes is the soup
 * list filled, so soups are drawn after locations. Edit buttons open selection screens for a
 * result, and an OK result reloads just the list that was edited. Each toggle click sends the new
 * flag to the server in the background and reports the outcome with a toast.
 */
package com.galberia.sfsoup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galberia.adapter.FavLocationListAdapter;
import com.galberia.adapter.FavSoupsListAdapter;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.BusinessLocation;
import com.galberia.models.Card;
import com.galberia.models.User;
import com.galberia.requests.UpdateUserHttpRequest;
import com.galberia.services.AsyncHandler;
import com.galberia.sfsoup.utilities.SfSoupConstants;

import java.util.ArrayList;
import java.util.Map;

public class EditPreferencesActivity extends Activity {

	protected ListView mFavLocationListView;
	protected ListView mFavSoupsListView;
	protected ToggleButton mToggleBtn;

	protected FavLocationListAdapter mLocationAdapter;
	protected FavSoupsListAdapter mSoupAdapter;
	/**
	 * Mirror of the toggle's state; it is the only preference value that updateUser sends.
	 */
	private boolean isUpdatesChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		performDefaultAction();
	}

	private void performDefaultAction() {
		setContentView(R.layout.activity_edit_preferences);
		mFavLocationListView = (ListView) findViewById(R.id.lv_fav_locs);
		mFavSoupsListView = (ListView) findViewById(R.id.lv_fav_soups);
		mToggleBtn = (ToggleButton) findViewById(R.id.cb_notification);
		mToggleBtn.setChecked(GalberiaApplication.getAppliation().getCurrentUser().isWantsMenuNotifications());
		isUpdatesChecked = mToggleBtn.isChecked();

		mToggleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button is set from the stored flag rather than read back, so each click
				// flips the flag once and the flag and button stay in step before the request goes
				// out.
				mToggleBtn.setChecked(!isUpdatesChecked);
				isUpdatesChecked = mToggleBtn.isChecked();
				updateUser();
			}
		});

		loadLocationsList();

		findViewById(R.id.btn_edit_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditPreferencesActivity.this, SoupLocationSelectionActivity.class);
				// The same constant is matched in onActivityResult to reload the location list.
				intent.putExtra("requestCode", SfSoupConstants.EDIT_LOCATION_REQUEST_CODE);
				startActivityForResult(intent, SfSoupConstants.EDIT_LOCATION_REQUEST_CODE);
			}
		});

		findViewById(R.id.btn_edit_soup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditPreferencesActivity.this, SoupSelectionActivity.class);
				intent.putIntegerArrayListExtra(getString(R.string.INTENT_LOCATIONS), null);
				intent.putExtra("requestCode", SfSoupConstants.EDIT_SOUP_REQUEST_CODE);
				startActivityForResult(intent, SfSoupConstants.EDIT_SOUP_REQUEST_CODE);

			}
		});
	}

	private void loadSoupsList() {
		User.updateSelectedMenu();
		Card currentCard = GalberiaApplication.getAppliation().getCurrentCard();
		User user = GalberiaApplication.getAppliation().getCurrentUser();

		String[] selectedSoups = user.getPreferredMenuItems();

		// Null and empty preference arrays both show the placeholder text instead of the list.
		if (selectedSoups != null && selectedSoups.length > 0) {
			ArrayList<Map<String, String>> selectedSoupsList = new ArrayList<Map<String, String>>();

			for (int i = 0; i < selectedSoups.length; i++) {
				// IDs missing from the current card's menu are dropped, so preferred "a" and "b"
				// with only "a" on the card give one row; the list can end up empty while still
				// shown.
				if (currentCard.getMenuDetails().get(selectedSoups[i]) != null)
					selectedSoupsList.add(currentCard.getMenuDetails().get(selectedSoups[i]));
			}
			mFavSoupsListView.setVisibility(View.VISIBLE);
			mSoupAdapter = new FavSoupsListAdapter(this, selectedSoupsList);
			mFavSoupsListView.setAdapter(mSoupAdapter);
			((TextView) findViewById(R.id.tv_no_Soups)).setVisibility(View.GONE);

		} else {
			mFavSoupsListView.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_no_Soups)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_no_Soups)).setText("No Soup Selected");
		}
	}

	private void loadLocationsList() {
		AsyncHandler handler = new AsyncHandler(this, getString(R.string.str_Updating), new AsyncHandler.AsyncListner() {
			// Created once per load, filled by doBackgroundTask and handed to the adapter in
			// onPostExecute.
			final ArrayList<BusinessLocation> selectedLocations = new ArrayList<BusinessLocation>();

			@Override
			public void onPreExecute() {
			}

			@Override
			public void doBackgroundTask(Object[] url) {
				Card currentCard;
				try {
					currentCard = GalberiaApplication.getAppliation().getCurrentCard();
					User user = GalberiaApplication.getAppliation().getCurrentUser();

					// With no card or no user the list stays empty and the adapter shows no rows.
					if (currentCard != null && user != null) {

						// Mark the user's favourite locations as selected on the current card
						for (int i = 0; i < user.getFavouriteLocations().size(); i++) {

							for (int j = 0; j < currentCard.getBusinessLocation().size(); j++) {
								// Favourite IDs are strings parsed here; a non-numeric one throws,
								// the catch below ends the pass, and only locations matched so far
								// are shown. The break means each favourite adds at most one
								// location, so favourites "3","7" against card locations 7 and 3
								// give [3, 7] in favourite order.
								if (currentCard.getBusinessLocation().get(j)
										.getLocationId() == Integer.parseInt(user.getFavouriteLocations().get(i))) {
									currentCard.getBusinessLocation().get(j).setSelected(true);
									selectedLocations.add(currentCard.getBusinessLocation().get(j));
									break;
								}
							}
						}
						// Stores back the card whose locations were just marked as selected.
						GalberiaApplication.getAppliation().setCurrentCard(currentCard);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onPostExecute() {
				mLocationAdapter = new FavLocationListAdapter(EditPreferencesActivity.this, selectedLocations);
				mFavLocationListView.setAdapter(mLocationAdapter);
				// Soups load here, after the location adapter is set, on every location reload.
				loadSoupsList();
			}
		});
		handler.execute();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled selection, leave both lists as they
		// were.
		switch (requestCode) {

		case SfSoupConstants.EDIT_LOCATION_REQUEST_CODE: {

			if (resultCode == Activity.RESULT_OK) {
				loadLocationsList();
			}
			break;
		}
		case SfSoupConstants.EDIT_SOUP_REQUEST_CODE: {

			if (resultCode == Activity.RESULT_OK) {
				loadSoupsList();

			}
			break;
		}
		default: {
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		}

	}

	private void updateUser() {

		try {
			AsyncHandler handler = new AsyncHandler(this, getString(R.string.str_Updating), new AsyncHandler.AsyncListner() {
				private User updated = null;

				@Override
				public void onPreExecute() {

				}

				@Override
				public void doBackgroundTask(Object[] params) {
					try {
						// Every field but the notification flag is passed as null; the flag read
						// here is the value set by the click that started this request.
						updated = UpdateUserHttpRequest.updateuser(EditPreferencesActivity.this, null, null, null, null, null,
								null, null, isUpdatesChecked, null, null, null);
					} catch (Exception e) {
						e.printStackTrace();
						// The failure toast is posted to the UI thread because this is the
						// background step.
						EditPreferencesActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										getString(R.string.generic_server_down), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}

				// A returned user with a false creation status gets the same server-down message
				// as a request that threw.
				@Override
				public void onPostExecute() {
					// A request that threw has already shown its error.
					if (updated != null)
						Toast.makeText(getApplicationContext(), updated.getCreationStatus() ? "Setting Updated."
								: getString(R.string.generic_server_down), Toast.LENGTH_SHORT).show();
				}
			});
			handler.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Lets the user pick up to three of the current card's business locations, then either passes them
 * on to soup selection or, in edit mode, saves them to the user's profile on the server. onCreate
 * calls performDefaultAction, which loads the card's locations, sets and sorts distances from the
 * device location, reads the request code, and wires the continue button and the list taps.
 * onPostCreate then runs setListWithData, which rebuilds the selected-id list in the background
 * (pre-filled from the user's favourites in edit mode) and attaches the adapter. The tap handler,
 * the continue button and updateUser all share arrSelectedLocations.
 */
package com.galberia.sfsoup;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.galberia.BaseLocationDetectorActivity;
import com.galberia.adapter.SoupLocationAdapter;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.BusinessLocation;
import com.galberia.models.Card;
import com.galberia.models.User;
import com.galberia.requests.UpdateUserHttpRequest;
import com.galberia.services.AsyncHandler;
import com.galberia.sfsoup.utilities.SfSoupConstants;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SoupLocationSelectionActivity extends BaseLocationDetectorActivity {

	protected ListView mSoupLocationsList;
	protected ArrayList<BusinessLocation> mLocations = null;
	protected SoupLocationAdapter mLocationAdapter;
	/**
	 * Location ids currently chosen; recreated by setListWithData's background task, grown and
	 * shrunk by list taps, and sent onward by the continue button.
	 */
	protected ArrayList<Integer> arrSelectedLocations;
	protected Card currentCard;
	/**
	 * Holds the "requestCode" extra, or -999 when it is absent; it picks the edit flow or the
	 * forward flow, and also controls the back key.
	 */
	private int requestCode;
	private LatLng mCurrentLocationLatLng;
	/**
	 * Guards the reload in onRestart; it becomes false after soup selection is started, so
	 * returning from that screen keeps the current list and choices.
	 */
	private boolean removeData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		performDefaultAction();

		// This check must come after performDefaultAction, because requestCode is only assigned
		// there and is 0 before it.
		if (requestCode != SfSoupConstants.EDIT_LOCATION_REQUEST_CODE) {
			resetCategories();
		}

	}

	protected void performDefaultAction() {
		setContentView(R.layout.activity_soup_location_selection);

		// Setting Header
		((ImageView) findViewById(R.id.drawermenu)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_header)).setText(getString(R.string.str_select_location).toUpperCase());

		mSoupLocationsList = (ListView) findViewById(R.id.lv_SoupLOcations);

		currentCard = GalberiaApplication.getAppliation().getCurrentCard();
		mLocations = currentCard.getBusinessLocation();
		// The locations are only sorted when a fix is available; otherwise they keep the card's
		// order.
		Location location = getLocation();
		// Distances are only set when a usable location (latitude other than 0.0) is available
		if (location != null && location.getLatitude() != 0.0) {
			mCurrentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			setDistance(mCurrentLocationLatLng);
		}

		try {
			// -999 stands for "no request code given", so it matches neither flow constant.
			requestCode = getIntent().hasExtra("requestCode") ? getIntent().getExtras().getInt("requestCode") : -999;

			findViewById(R.id.btn_location_continue).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Edit flow: the card is stored, and with a non-empty selection and network
					// access the ids are sent to the server by updateUser.
					if (requestCode == SfSoupConstants.EDIT_LOCATION_REQUEST_CODE) {
						GalberiaApplication.getAppliation().setCurrentCard(currentCard);
						if (arrSelectedLocations != null && arrSelectedLocations.size() > 0) {
							if (Util.hasInternetAccess(SoupLocationSelectionActivity.this)) {
								updateUser();
							} else {
								Toast.makeText(SoupLocationSelectionActivity.this,
										getString(R.string.no_network_access), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SoupLocationSelectionActivity.this, getString(R.string.str_no_location),
									Toast.LENGTH_SHORT).show();
						}
					} else {

						// Forward flow: the ids go to SoupSelectionActivity, and its result is
						// handled in onActivityResult.
						if (arrSelectedLocations != null && arrSelectedLocations.size() > 0) {
							GalberiaApplication.getAppliation().setCurrentCard(currentCard);
							Intent intent = new Intent(SoupLocationSelectionActivity.this,
									SoupSelectionActivity.class);
							intent.putExtra("requestCode", SfSoupConstants.SOUP_SELECTION_REQUEST_CODE);
							intent.putIntegerArrayListExtra(getString(R.string.INTENT_LOCATIONS), arrSelectedLocations);
							startActivityForResult(intent, SfSoupConstants.SOUP_SELECTION_REQUEST_CODE);
							// Once removeData is false, onRestart stops reloading this instance's list.
							removeData = false;
						} else {
							Toast.makeText(SoupLocationSelectionActivity.this, getString(R.string.str_no_location),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		mSoupLocationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {

				// A tap toggles the row: a selected row loses its id from arrSelectedLocations and
				// its flag, and an unselected row gains both.
				BusinessLocation location = (BusinessLocation) adapter.getAdapter().getItem(position);
				if (location.isSelected()) {
					for (int i = 0; i < arrSelectedLocations.size(); i++) {
						if (arrSelectedLocations.get(i) == location.getLocationId()) {
							arrSelectedLocations.remove(i);
							break;
						}
					}
					location.setSelected(false);

					// Also clear the selection on the current card's location
					currentCard.getBusinessLocation().get(position).setSelected(false);

				} else {
					// At most three locations can be selected
					if (arrSelectedLocations.size() < 3) {
						// A tap on a fourth location does nothing and shows no message.
						arrSelectedLocations.add(location.getLocationId());
						location.setSelected(true);
					}
				}
				// Redraws the rows so that each row's selected state is shown.
				mLocationAdapter.notifyDataSetChanged();

			}
		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		setListWithData();
	}

	/**
	 * Loads the selected locations and sets the list adapter
	 */
	protected void setListWithData() {

		AsyncHandler asyncTaskHandler = new AsyncHandler(this, "Loading...", new AsyncHandler.AsyncListner() {
			@Override
			public void onPreExecute() {

			}

			@Override
			public void doBackgroundTask(Object[] url) {
				// The list is recreated on every run, so a reload from onRestart drops taps made
				// since; in edit mode it is then refilled from the favourites.
				arrSelectedLocations = new ArrayList<Integer>();
				try {
					int requestCode = getIntent().hasExtra("requestCode") ? getIntent().getExtras().getInt("requestCode") : -999; 
					if (getIntent().hasExtra("requestCode") && requestCode == SfSoupConstants.EDIT_LOCATION_REQUEST_CODE && GalberiaApplication.getAppliation().getCurrentUser() != null) {
                       
						for (int i = 0; i < GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().size(); i++) {

							for(int j = 0; j < currentCard.getBusinessLocation().size(); j++) {
								// A favourite is kept only if it is non-blank and some card
								// location has that id. For example, favourites ["12", " ", "40"]
								// with card ids 12 and 7 give [12]. A non-numeric favourite throws
								// in parseInt, and the catch below then stops the fill.
								if (GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().get(i).trim().length() != 0 && currentCard.getBusinessLocation().get(j).getLocationId() == Integer.parseInt(GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().get(i))) {
									arrSelectedLocations.add(Integer.parseInt(GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().get(i)));
								}
							}
						}

                    }
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The adapter is built in the background, but it is attached on the UI thread in
				// onPostExecute.
				mLocationAdapter = new SoupLocationAdapter(SoupLocationSelectionActivity.this, mLocations);
			}

			@Override
			public void onPostExecute() {
				mSoupLocationsList.setAdapter(mLocationAdapter);
			}
		});
		asyncTaskHandler.execute();

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (removeData){
			User.updateSelectedLocations();
			setListWithData();
		}

	}

	  /**
	   * Runs only outside edit mode, and only when both a card and a user exist: it clears the
	   * selected flag on every card location and sets the user's favourites to null.
	   */
	  private void resetCategories() {
			// Clearing the selected locations and the user's favourites.
			Card currentCard = GalberiaApplication.getAppliation().getCurrentCard();
			if (currentCard != null && GalberiaApplication.getAppliation().getCurrentUser() != null) {

				for(int j = 0; j < currentCard.getBusinessLocation().size(); j++) {
					currentCard.getBusinessLocation().get(j).setSelected(false);
				}

				GalberiaApplication.getAppliation().getCurrentUser().setFavouriteLocations(null);
			}
		}

	  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from soup selection moves on; any other result leaves this screen open.
		switch (requestCode) {
		case SfSoupConstants.SOUP_SELECTION_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				startModeSelectionActivity();
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	  /**
	   * finish removes this screen, so the back key from the mode screen does not return here.
	   */
	  private void startModeSelectionActivity() {
			Intent intent = new Intent(SoupLocationSelectionActivity.this, SelectCommunicationModeActivity.class);
			startActivity(intent);
			finish();
		}

	private void updateUser() {
		AsyncHandler asyncTaskHandler = new AsyncHandler(SoupLocationSelectionActivity.this,
				getString(R.string.str_Updating), new AsyncHandler.AsyncListner() {
					private User tempUser = null;
					@Override
					public void onPreExecute() {
					}

					@Override
					public void doBackgroundTask(Object[] url) {
						try {
							// Only the selected ids and the user's current menu-notification flag
							// are sent; the other fields are passed as null. On an exception, a
							// toast is shown on the UI thread and tempUser stays null.
							tempUser = UpdateUserHttpRequest.updateuser(SoupLocationSelectionActivity.this, null, null,
									null, null, null, null, arrSelectedLocations, GalberiaApplication.getAppliation()
											.getCurrentUser().isWantsMenuNotifications(), null, null, null);
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(),
											getString(R.string.generic_server_down), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

					@Override
					public void onPostExecute() {
						// The request failed and an error was already shown
						if (tempUser == null) {
							return;
						}
						// On success, the selected locations are refreshed, RESULT_OK is returned
						// to the caller and the screen closes; on failure, the server's error
						// message is shown and the user can retry.
						if (tempUser.getCreationStatus()) {
							User.updateSelectedLocations();

							Toast.makeText(getApplicationContext(), "Locations updated successfully!",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), tempUser.getErrorMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		asyncTaskHandler.execute();

	}
	/**
	 * Gives every location a distance string. A null destination sets null distances and skips
	 * sorting, because sortLocations parses each distance.
	 */
	protected void setDistance(LatLng destinationLatLng) {
		for (int i = 0; i < mLocations.size(); i++) {
			BusinessLocation currentLocation = mLocations.get(i);
			LatLng eachLocationLatLong = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
			// Distance is only set when a destination is given
			if (destinationLatLng != null) {
				mLocations.get(i).setDistance(
                        String.valueOf(distanceBetweenTwoPoints(destinationLatLng, eachLocationLatLong)));
			}else{
				mLocations.get(i).setDistance(null);
			}

		}
		if (destinationLatLng != null) {
			sortLocations();
		}
	}

	/**
	 * Haversine formula: a and c = 2·asin(√a) give the central angle, which is multiplied by the
	 * radius in km and by 0.62 to get roughly miles, then rounded to two decimals. For example,
	 * two points one degree of latitude apart give c ≈ 0.017453, 6371·c ≈ 111.195 km, ×0.62 ≈
	 * 68.941, which is returned as 68.94.
	 */
	protected static double distanceBetweenTwoPoints(LatLng StartP, LatLng EndP) {
		int Radius = 6371;// radius of earth in Km
		double miles = 0.62;

		double lat1 = StartP.latitude;
		double lat2 = EndP.latitude;

		double lon1 = StartP.longitude;
		double lon2 = EndP.longitude;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);

		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.asin(Math.sqrt(a));
		double result = Radius * c * miles;
		return (Math.round(result * 100.0) / 100.0);
	}

	/**
	 * Sorts the locations by distance
	 * 
	 */
	protected void sortLocations() {
		// Sorts ascending by parsed distance; every location must hold a numeric distance string,
		// which setDistance ensures before calling this.
		Collections.sort(mLocations, new Comparator<BusinessLocation>() {

			@Override
			public int compare(BusinessLocation businessLocation1, BusinessLocation businessLocation2) {

				Double p1 = Double.parseDouble(businessLocation1.getDistance());
				Double p2 = Double.parseDouble(businessLocation2.getDistance());

				return p1.compareTo(p2);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The selected locations are refreshed whenever this screen is destroyed, whichever flow
		// was used.
		User.updateSelectedLocations();
	}

	@Override
	public void onBackPressed() {

		// The back key closes the screen only in edit mode; otherwise it does nothing, since super
		// is not called.
		if (requestCode == SfSoupConstants.EDIT_LOCATION_REQUEST_CODE){
			finish();
		}

	}
}

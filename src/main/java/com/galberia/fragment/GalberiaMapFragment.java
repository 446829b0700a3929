package com.galberia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galberia.MapStoresActivity;
import com.galberia.R;
import com.galberia.models.BusinessLocation;
import com.galberia.models.MarkerItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The store locator's map: a marker (or cluster item) for each store its screen has loaded.
 */
public abstract class GalberiaMapFragment extends SupportMapFragment {

	protected Activity act;
	protected View view;
	protected ArrayList<BusinessLocation> mLocations;
	protected GoogleMap mGoogleMap;
	protected ClusterManager<MarkerItem> mClusterManager;
	protected HashMap<String, Marker> markerHashMap = new HashMap<String, Marker>();

	/** Puts mLocations on mGoogleMap; called once the map and the stores are there. */
	protected abstract void setMarkersOnMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		act = getActivity();
		mGoogleMap = getMap();
		if (getResources().getBoolean(R.bool.doShowMapClustering)) {
			mClusterManager = new ClusterManager<MarkerItem>(act, mGoogleMap);
		}
		setLocations(((MapStoresActivity) act).getLocations());
	}

	/**
	 * Shows the given stores on the map (nothing while they or the map are not there).
	 */
	public void setLocations(ArrayList<BusinessLocation> locations) {
		if (locations == null || mGoogleMap == null) {
			return;
		}
		mLocations = locations;
		setMarkersOnMap();
		if (mClusterManager != null) {
			mClusterManager.cluster();
		}
	}

	/**
	 * Moves the camera to show every store.
	 */
	protected void moveToShowAllLocations(boolean animate) {
		if (mLocations.isEmpty()) {
			return;
		}
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (BusinessLocation location : mLocations) {
			bounds.include(new LatLng(location.getLatitude(), location.getLongitude()));
		}
		if (animate) {
			mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
		} else {
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
		}
	}
}

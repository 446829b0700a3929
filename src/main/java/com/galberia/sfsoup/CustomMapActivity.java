/*
 * Customises the inherited store locator, which switches between a map fragment and a store-list
 * fragment through three buttons (list, map, search). Each click handler changes which fragment is
 * shown, calls switchButtonDrawables to highlight one button and, for list and search, records the
 * tab in TAB. The class also builds the side-drawer entries from the login state and two boolean
 * resources, and it adds a preferences entry, a logout sequence and a bottom-bar tab.
 */
package com.galberia.sfsoup;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.galberia.MapStoresActivity;
import com.galberia.application.Analytic;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.fragment.GalberiaMapFragment;
import com.galberia.fragment.GalberiaMapStoreListFragment;
import com.galberia.models.BottomBarTab;
import com.galberia.models.DrawerRecord;
import com.galberia.models.RedeemInfo;
import com.galberia.models.User;
import com.galberia.requests.RedemptionListRequest;
import com.galberia.sfsoup.fragments.CustomGalberiaFragmentMap;
import com.galberia.sfsoup.fragments.CustomGalberiaMapStoreListFragment;
import com.galberia.utilities.HelperBottomBar;

import java.util.ArrayList;

public class CustomMapActivity extends MapStoresActivity {

	/**
	 * onStop cancels this request when it is non-null.
	 */
	protected RedemptionListRequest<ArrayList<RedeemInfo>> mRedemptionLisRequest;
	protected LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs the map-click setup, then shows the search box and highlights search. The last
		// switchButtonDrawables call wins, so the screen opens with the search button selected.
		super.onCreate(savedInstanceState);

		handleMapScreenClick();
		showSearchLocationEditText();
		switchButtonDrawables(buttonSearch, R.drawable.search_selected);
	}
	
	@Override
	protected void initializeFragments() {
		// Swaps in the app's own fragment subclasses, which the two getters below hand back.
		fragmentMap = CustomGalberiaFragmentMap.newInstance();
		fragmentStoreList = CustomGalberiaMapStoreListFragment.newInstance();
	}

	@Override
	public GalberiaMapStoreListFragment getGalberiaMapStoreListFragmentInstance() {
		return fragmentStoreList;
	}

	@Override
	public GalberiaMapFragment getGalberiaMapFragmentInstance() {
		return fragmentMap;
	}

	/** Switch button background and text color */
	@Override
	protected void switchButtonDrawables(Button buttonSelected, int drawableId) {

		// Resets all three buttons to their unselected drawable and white text before styling the
		// chosen one. This way exactly one button looks selected after each call.
		buttonStoreList.setBackgroundResource(R.drawable.list_unselected);
		buttonMap.setBackgroundResource(R.drawable.map_unselected);
		buttonSearch.setBackgroundResource(R.drawable.search_unselected);

		buttonStoreList.setTextColor(getResources().getColor(R.color.white));
		buttonMap.setTextColor(getResources().getColor(R.color.white));
		buttonSearch.setTextColor(getResources().getColor(R.color.white));
		buttonSelected.setTextColor(getResources().getColor(R.color.green_color));
		buttonSelected.setBackgroundResource(drawableId);
	}

	/** Store list clicked */
	@Override
	
	protected void handleMapListClick() {
		// Hides the map instead of removing it, so search can show it again later. Each list click
		// builds a fresh list fragment that replaces whatever is in the container.
		getSupportFragmentManager().beginTransaction().hide(fragmentMap).commit();
		fragmentStoreList = CustomGalberiaMapStoreListFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.view_fragment_container1, fragmentStoreList).commit();
		switchButtonDrawables(buttonStoreList,
				R.drawable.list_selected);

		TAB = MapStoresActivity.TabMap.LIST;
	}

	/** Search clicked */
	@Override
	protected void handleMapSearchClick() {
		// Drops the list fragment when one is attached, then re-shows the map that the list click
		// had hidden.
		if (fragmentStoreList != null && !fragmentStoreList.isDetached()) {
			getSupportFragmentManager().beginTransaction()
					.remove(fragmentStoreList).commit();
		}
		getSupportFragmentManager().beginTransaction().show(fragmentMap)
				.commit();
		showSearchLocationEditText();
		switchButtonDrawables(buttonSearch, R.drawable.search_selected);
		TAB = MapStoresActivity.TabMap.SEARCH;
		// Focuses the search box so that the user can type at once.
		searchLocationEditText.requestFocus();
	}

	/** Map clicked */
	@Override
	protected void handleMapScreenClick() {
		// The superclass map handling runs first; then the search and clear-text buttons are
		// hidden.
		super.handleMapScreenClick();
		findViewById(R.id.view_map_button_search).setVisibility(View.GONE);
		findViewById(R.id.view_map_button_clear_search_text).setVisibility(
				View.GONE);
		switchButtonDrawables(buttonMap, R.drawable.map_selected);
	}

	@Override
	protected void onStop() {
		// Cancels the pending redemption request before the superclass stop runs.
		if (mRedemptionLisRequest != null) {
			mRedemptionLisRequest.cancel();
		}
		super.onStop();
	}
	
	@Override
	protected void showSearchLocationEditText()
	{
		searchLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected HelperBottomBar.BarType getBarType() {
        return HelperBottomBar.BarType.Images_WithText;
    }
	
	@Override
	protected BottomBarTab bottomBarRecordStoreLocator() {
		// Builds the store-locator tab from an inactive icon, an active icon and a label.
		return new BottomBarTab(R.drawable.tabbar_store_locator,R.drawable.location_active,getString(R.string.str_bottombar_storelocator),null,true);
	}
	
	@Override
	protected void hideSearchLocationEditText()
	{
		searchLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected ArrayList<DrawerRecord> getDrawerRecord() {
		// Builds the entries in a fixed order. Logged in with both flags true gives invite, edit
		// profile, account history, info, preferences, help and logout, 7 entries. Logged out with
		// doShowInviteCode true gives info, help and login/signup, 3 entries. With
		// doShowInviteCode false, invite friends is added even for a logged-out user.
		ArrayList<DrawerRecord> drawerRecords = new ArrayList<DrawerRecord>();
		if (getResources().getBoolean(R.bool.doShowInviteCode))
		{
			if (GalberiaApplication.getAppliation().getCurrentUser() != null)
			{
				drawerRecords.add(drawerRecordInviteFriends());
			}
		}
		else
		{
			drawerRecords.add(drawerRecordInviteFriends());
		}
		if (GalberiaApplication.getAppliation().getCurrentUser() != null)
		{
			drawerRecords.add(drawerRecordEditProfile());
		}
		if (getResources().getBoolean(R.bool.doShowAccountHistory)) {
			if (GalberiaApplication.getAppliation().getCurrentUser() != null) {
				drawerRecords.add(drawerRecordAccountHistory());
			}
		}
		drawerRecords.add(drawerRecordInfoScreen());
		if (GalberiaApplication.getAppliation().getCurrentUser() != null)
		{
			drawerRecords.add(drawerRecordEditPrefrences());
		}
		drawerRecords.add(drawerRecordNeedHelp());
		if (GalberiaApplication.getAppliation().getCurrentUser() == null) {
			drawerRecords.add(drawerRecordSignupLogin());
		} else {
			drawerRecords.add(drawerRecordLogout());
		}
		return drawerRecords;
	}
	

	protected DrawerRecord drawerRecordEditPrefrences()
	{
		return new DrawerRecord(getString(R.string.str_edit_prefrences),R.drawable.edit_preferences,false, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the analytics event before opening the preferences screen and closing the
				// drawer.
				Analytic.sendEvent(getString(R.string.ga_Screen_Rewards),
						getString(R.string.ga_event_EditPreferences),
						getString(R.string.ga_event_EditPreferences),
						getString(R.string.ga_action_EditPreferences), null);
				
				startEditPrefrencesActivity();
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		
	}
	
	protected void startEditPrefrencesActivity()
	{
		Intent intent = new Intent(this, EditPreferencesActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void processLogoutClick() {

		// Clears the stored card content and the current-user shared preference before the
		// superclass logout runs. Then it opens the home screen and closes this screen.
		User.resetCardContentOnLogout();
		GalberiaApplication.getAppliation().getDeviceResourceHandler().clearSharedPref(Constants.SHARED_PREF_CHECK_FOR_CURRENT_USER);

		super.processLogoutClick();
		Intent intent = new Intent(getString(R.string.INTENT_HOME));
		startActivity(intent);
		finish();
	}
	
	@Override
	protected DrawerRecord drawerRecordSignupLogin() {
		return new DrawerRecord(getString(R.string.str_LoginSignup),R.drawable.login_icon,false, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closes this screen for the login/signup entry and then closes the
						// drawer.
						finish();
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				});
	}
}

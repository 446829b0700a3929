package com.galberia.sfsoup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galberia.Backend;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.User;
import com.galberia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

	private StubServer server;

	@Before
	public void startBackend() throws Exception {
		server = Backend.start();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Starts the splash screen and gives the screen it opens once the card is loaded. */
	private ShadowActivity.IntentForResult splash() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Backend.waitFor(splash::isFinishing);
		return shadowOf(splash).getNextStartedActivityForResult();
	}

	@Test
	public void theSplashLoadsTheCardAndOpensTheScreenTheUserNeeds() throws Exception {
		assertEquals(GalberiaApplication.getAppliation().getString(R.string.INTENT_HOME), splash().intent.getAction());
		assertEquals("point", GalberiaApplication.getAppliation().getCurrentCard().getRewardCurrency());

		User user = Backend.signUp(server, "ann@example.com", "21");
		assertEquals(GalberiaApplication.getAppliation().getString(R.string.INTENT_HOME), splash().intent.getAction());

		user.setFavouriteLocations("");
		assertEquals(SoupLocationSelectionActivity.class.getName(), splash().intent.getComponent().getClassName());

		user.setLastName("");
		ShadowActivity.IntentForResult details = splash();
		assertEquals(GalberiaApplication.getAppliation().getString(R.string.INTENT_EDIT_FACEBOOK_DETAILS),
				details.intent.getAction());
		assertEquals(8888, details.requestCode);
	}

	@Test
	public void signedOutHomeShowsTheLogInPanelAndItsDrawer() throws Exception {
		splash();
		CustomHomeActivity home = Robolectric.buildActivity(CustomHomeActivity.class).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_view).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.HomeScreen_B_GalberiaEarn).getVisibility());
		ListView drawer = (ListView) home.findViewById(R.id.base_drawer_list);
		assertEquals(3, drawer.getAdapter().getCount());

		home.findViewById(R.id.LoginHome_BTN_CreateAccount).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(CustomGalberiaLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("SHOW_VIEW", 0));
	}
}

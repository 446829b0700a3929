/*
 * Robolectric tests of DateUtility, built from the test application: one pins the default time
 * zone and checks a UTC timestamp shown in that zone and the pattern detected for a date, the
 * other checks that unparseable text comes back unchanged from convertDate and as null from both
 * Date-returning methods.
 */
package com.galberia.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateUtilityTest {
	@Test
	public void serverDatesAreReadInTheServerZoneAndShownInTheDeviceZone() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		DateUtility dates = new DateUtility(RuntimeEnvironment.getApplication());
		// With the default zone at GMT+02:00, 10:30 UTC (the trailing Z) is expected as 12:30.
		assertEquals("2026-03-01 12:30", dates.setExpiryDateOnScreen("2026-03-01T10:30:00Z", "yyyy-MM-dd HH:mm"));
		assertEquals("yyyy-MM-dd", dates.getFormat("2026-03-01"));
	}

	@Test
	public void aDateInNoKnownFormatIsShownAsGivenOrGivesNoDate() {
		DateUtility dates = new DateUtility(RuntimeEnvironment.getApplication());
		assertEquals("soon", dates.convertDate(RuntimeEnvironment.getApplication(), "soon", "MMM d, yyyy"));
		assertNull(dates.convertDateStringIntoDateObjectBirthdayOffer(RuntimeEnvironment.getApplication(), "soon"));
		assertNull(dates.convertDateStringIntoDateObject(RuntimeEnvironment.getApplication(), "soon"));
	}
}

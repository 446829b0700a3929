package com.galberia.utilities;

import static org.junit.Assert.assertEquals;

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
		assertEquals("2026-03-01 12:30", dates.setExpiryDateOnScreen("2026-03-01T10:30:00Z", "yyyy-MM-dd HH:mm"));
		assertEquals("yyyy-MM-dd", dates.getFormat("2026-03-01"));
	}
}

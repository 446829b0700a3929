/*
 * Stand-in for Google Analytics for Android v3 (com.google.analytics.tracking.android), which is not
 * served here: builds the parameter map of a hit (keys in the "&name" form the app uses).
 */
package com.google.analytics.tracking.android;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new HashMap<String, String>();

	public MapBuilder() {
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder().set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value == null ? null : value.toString());
		return builder;
	}

	/** Sets a parameter; a null value removes it. */
	public MapBuilder set(String key, String value) {
		if (value == null) {
			mMap.remove(key);
		} else {
			mMap.put(key, value);
		}
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				set(e.getKey(), e.getValue());
			}
		}
		return this;
	}

	/** Takes the utm_* campaign parameters from the query of a URL. */
	public MapBuilder setCampaignParamsFromUrl(String url) {
		if (url == null) {
			return this;
		}
		Uri uri = Uri.parse(url);
		if (!uri.isHierarchical()) {
			return this;
		}
		setIfPresent(uri, "utm_source", "&cs");
		setIfPresent(uri, "utm_medium", "&cm");
		setIfPresent(uri, "utm_campaign", "&cn");
		setIfPresent(uri, "utm_term", "&ck");
		setIfPresent(uri, "utm_content", "&cc");
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}

	private void setIfPresent(Uri uri, String queryName, String key) {
		String value = uri.getQueryParameter(queryName);
		if (value != null) {
			mMap.put(key, value);
		}
	}
}

/*
 * Application subclass that, on start, stores itself in a static field for global access and loads
 * the regular app font once.
 */
package com.galberia.sfsoup;

import android.graphics.Typeface;

import com.galberia.application.GalberiaApplication;

public class SfSoupApplication extends GalberiaApplication {
	private static SfSoupApplication sfSoupApplication  = null;
	private Typeface appRegularfont = null;
	@Override
	public void onCreate() {
		super.onCreate();
		setSfSoupApplication(this);
		appRegularfont = Typeface.createFromAsset(getAssets(), "fonts/FiraSans_Regular.ttf");
	}
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static SfSoupApplication getSfSoupApplication() {
		return sfSoupApplication;
	}

	private static void setSfSoupApplication(SfSoupApplication context) {
		SfSoupApplication.sfSoupApplication = context;
	}

	public Typeface getAppTypefase() {
		return appRegularfont;
	}

}

package com.galberia;

/**
 * Base of the news and offers screen.
 */
public class BaseNewsActivity extends BaseActivity {

	/**
	 * Loads the news and offers again; the screen fills its list from the answer.
	 */
	protected void getNewsAndOffer(boolean showDialog) {
	}
}

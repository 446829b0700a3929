package com.galberia;

import android.os.Bundle;

/**
 * The about screen, with a link to the menu.
 */
public class InfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		performDefaultAction();
	}

	protected void performDefaultAction() {
		setContentView(R.layout.activity_info);
	}
}

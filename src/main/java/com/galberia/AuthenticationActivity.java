package com.galberia;

import android.os.Bundle;
import android.view.View;

import com.galberia.utilities.GalberiaLogin;

/**
 * Base of the login and sign-up screen: its three panels (the choice, sign-in and sign-up) and
 * the sign-in helper, which the subclass sets up in performDefaultAction when the screen is made.
 */
public abstract class AuthenticationActivity extends BaseActivity {

	protected View mLoginHome;
	protected View mSignIn;
	protected View mSignUp;
	protected GalberiaLogin mGalberiaLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		performDefaultAction();
	}

	/**
	 * Sets the layout, finds the panels and shows the one the intent asks for.
	 */
	protected abstract void performDefaultAction();

	/**
	 * The onClick handler of the layout's buttons.
	 */
	public abstract void onclick_Handler(View v);
}

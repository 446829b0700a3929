/*
 * Shows the sign-in and sign-up screen built on AuthenticationActivity, with three panels: home,
 * sign-in and sign-up, one visible at a time. Which panel shows is picked from the SHOW_VIEW
 * intent extra when the screen is set up, and later by button clicks in onclick_Handler. onCreate
 * labels the Facebook sign-up button with the points offered by the current card and loads the
 * bold font that performDefaultAction puts on that button. The class also supplies the
 * profile-completeness test used by its parent and flags check-in data dirty after a Facebook
 * sign-up.
 */
package com.galberia.sfsoup;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.galberia.AuthenticationActivity;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.User;
import com.galberia.utilities.GalberiaLogin;
import com.galberia.utilities.Util;

public class CustomGalberiaLoginActivity extends AuthenticationActivity {

    /**
     * Bold font used for the Facebook sign-up button.
     */
    private Typeface app_bold_font;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even if a text field takes focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setFbSignUpText();

        // Font path
        String fontPath = getString(R.string.font_firasans_bold);

        // Loading Font Face
        app_bold_font = Typeface.createFromAsset(getAssets(), fontPath);
    }

    @Override
    protected void performDefaultAction() {
        setContentView(R.layout.activity_login_signup);

        mLoginHome = findViewById(R.id.LoginSignup_VIEW_Home);
        mSignIn = findViewById(R.id.LoginSignup_VIEW_Login);
        mSignUp = findViewById(R.id.LoginSignup_VIEW_SignUp);
        enablePushNotification();

        mGalberiaLogin = new GalberiaLogin(this);
        Util.hideKeypad(this, mLoginHome);

        // 1 opens the sign-up panel, 2 the sign-in panel; 0, the default, or any other value
        // leaves the layout's own visibility as it is.
        int showView = this.getIntent().getIntExtra("SHOW_VIEW", 0);
        if (showView == 1) {
            mSignUp.setVisibility(View.VISIBLE);
            mLoginHome.setVisibility(View.GONE);
            mSignIn.setVisibility(View.GONE);
            // Focus is cleared before the panel asks for it so no field in a now hidden panel
            // keeps focus and raises the keyboard.
            if (getCurrentFocus() != null)
                getCurrentFocus().clearFocus();
            mSignUp.requestFocus(View.FOCUS_DOWN);
            Util.hideKeypad(this, mSignUp);
        } else if (showView == 2) {
            mSignIn.setVisibility(View.VISIBLE);
            mSignUp.setVisibility(View.GONE);
            mLoginHome.setVisibility(View.GONE);
            if (getCurrentFocus() != null)
                getCurrentFocus().clearFocus();
            mSignIn.requestFocus(View.FOCUS_DOWN);
            Util.hideKeypad(this, mSignIn);
        }

        ((Button) findViewById(R.id.LoginHome_BTN_FBSignUp)).setTypeface(app_bold_font);

    }

    @Override
    public void onclick_Handler(View v) {
        // The create-account and sign-in buttons repeat the SHOW_VIEW switching above; any other
        // view id does nothing here.
        if (v.getId() == R.id.LoginHome_BTN_FBSignUp) {
            signupWithFB();
        } else if (v.getId() == R.id.LoginHome_BTN_CreateAccount) {
            mSignUp.setVisibility(View.VISIBLE);
            mLoginHome.setVisibility(View.GONE);
            mSignIn.setVisibility(View.GONE);
            if (getCurrentFocus() != null)
                getCurrentFocus().clearFocus();
            mSignUp.requestFocus(View.FOCUS_DOWN);
            Util.hideKeypad(this, mSignUp);
        } else if (v.getId() == R.id.LoginHome_BTN_LoginExistingAccnt || v.getId() == R.id.LoginHome_btn_AlreadyAccntSignIn) {
            mSignIn.setVisibility(View.VISIBLE);
            mSignUp.setVisibility(View.GONE);
            mLoginHome.setVisibility(View.GONE);
            if (getCurrentFocus() != null)
                getCurrentFocus().clearFocus();
            mSignIn.requestFocus(View.FOCUS_DOWN);
            Util.hideKeypad(this, mSignIn);
        }
    }

    /**
     * This method will show no of points for facebook signup.
     */
    private void setFbSignUpText() {
        // Fills the label template by replacing each "*" with the whole points count and each "+"
        // with the currency word. The count is the card's Facebook gift count divided by 100 with
        // integer division, e.g. 250 gives 2 and a plural "s" is appended to the word, 150 gives 1
        // with the word as is, and 99 gives 0 so the button keeps its layout text. The currency
        // word is the card's own reward currency if set, else the points or punch string by the
        // card's type. Any exception, e.g. from a missing current card, is printed and leaves the
        // label unchanged.
        String earnpoints = getResources().getString(R.string.str_earn_points);
        try {
            if (earnpoints != null && mAppState.getCurrentCard().getFbGiftCount() / 100 > 0) {
                String pointsOrPunch = null;
                if (mAppState.getCurrentCard().getRewardCurrency() != null) {
                    pointsOrPunch = mAppState.getCurrentCard().getRewardCurrency();
                } else {
                    if (mAppState.getCurrentCard().isBusinessPointsBased())
                        pointsOrPunch = getResources().getString(R.string.str_points);
                    else
                        pointsOrPunch = getResources().getString(R.string.string_punch);
                }
                String points;
                if ((mAppState.getCurrentCard().getFbGiftCount() / 100 > 1)) {
                    points = pointsOrPunch + "s";
                } else {
                    points = pointsOrPunch;
                }
                earnpoints = earnpoints.replaceAll("\\*", Integer.toString(mAppState.getCurrentCard().getFbGiftCount() / 100)).replaceAll("\\+",
                        points);
                ((Button) findViewById(R.id.LoginHome_BTN_FBSignUp)).setText(earnpoints);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onGalberiaFBSignUpSuccess(User updatedUser) {
        // The superclass handles the sign-up first; the dirty flag then marks check-in data as out
        // of date.
        super.onGalberiaFBSignUpSuccess(updatedUser);

        GalberiaApplication.getAppliation().setCheckinDirty(true);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen whichever panel is showing; it does not step back to the home
        // panel.
        this.finish();
    }

    @Override
    protected boolean isNotExist() {
        // True only for a signed-in user whose first name, last name or email is null or empty;
        // with no current user it is false. CustomNewsRewardsActivity.onCreate tests the same
        // condition.
        return GalberiaApplication.getAppliation().getCurrentUser() != null
                && (GalberiaApplication.getAppliation().getCurrentUser().getFirstName() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getFirstName().isEmpty()
                || GalberiaApplication.getAppliation().getCurrentUser().getLastName() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getLastName().isEmpty()
                || User.getPresentableEmail(GalberiaApplication.getAppliation().getCurrentUser()) == null
                || GalberiaApplication.getAppliation().getCurrentUser().getEmailId().isEmpty());
    }
}

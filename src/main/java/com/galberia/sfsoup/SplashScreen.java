/*
 * Splash screen for the soup app. On create it asks for push notifications and finds the loading
 * view, whose animation runs only between onResume and onPause. When the base splash flow calls
 * checkForVerifyDetailScreen, the current user is routed to the detail editor, the location picker
 * or the rewards screen.
 */
package com.galberia.sfsoup;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galberia.SplashActivity;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.Card;
import com.galberia.models.User;
import com.galberia.services.GcmPushNotification;
import com.galberia.utilities.Util;
import com.galberia.views.SoupLoadingView;

public class SplashScreen extends SplashActivity {

    private SoupLoadingView mCursiveView;

    protected Card currentCard;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        enablePushNotification();
        mCursiveView = (SoupLoadingView) findViewById(R.id.cursiveView);
        // Logs the device resolution for diagnostics only.
        Log.v("resol====",""+Util.getDeviceResolution(getApplicationContext()));
    }

    @Override
    protected void enablePushNotification() {
        new GcmPushNotification().enablePushNotification(getBaseContext());
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mCursiveView != null) {
            mCursiveView.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mCursiveView.startAnimation();
    }

    /**
     * Checks run in order: a missing first name, last name or email opens the detail editor with
     * code 8888; otherwise missing favourite locations open the location picker; otherwise
     * rewards. With no current user both checks fail and rewards opens.
     */
    @Override
    protected void checkForVerifyDetailScreen() {
        if (GalberiaApplication.getAppliation().getCurrentUser() != null
                && (GalberiaApplication.getAppliation().getCurrentUser().getFirstName() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getFirstName().isEmpty()
                || GalberiaApplication.getAppliation().getCurrentUser().getLastName() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getLastName().isEmpty()
                || User.getPresentableEmail(GalberiaApplication.getAppliation().getCurrentUser()) == null
                || GalberiaApplication.getAppliation().getCurrentUser().getEmailId().isEmpty())) {

            performEditFacebookDetailActivityLaunch(8888);

        } else if (GalberiaApplication.getAppliation().getCurrentUser() != null && (GalberiaApplication.getAppliation()
                .getCurrentUser().getFavouriteLocations() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().isEmpty()
                || (GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations() != null
                && GalberiaApplication.getAppliation().getCurrentUser().getFavouriteLocations().get(0).equals("")))) {
            performLocationSelectionActivityLaunch();
        } else {
            startRewardsActivity();
        }
    }

    private void performLocationSelectionActivityLaunch() {
        Intent intent = new Intent(SplashScreen.this, SoupLocationSelectionActivity.class);
        // The picker is told it was opened from the splash through the "requestCode" extra with
        // value 3.
        intent.putExtra("requestCode", 3);
        startActivity(intent);
    }
}

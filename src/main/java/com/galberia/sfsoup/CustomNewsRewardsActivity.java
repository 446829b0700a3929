/*
 * Serves as the news and rewards home screen built on NewsOffersV2Activity. On creation it sends
 * signed-in users with an incomplete profile to the profile editor and closes itself. It supplies
 * the bottom-bar style and news tab, builds the side drawer entries from the sign-in state and two
 * boolean resources, opens the preferences screen, and adds its own cleanup and home launch to
 * logout. checkLogin shows a blocking sign-in prompt when a session is required and none exists.
 */
package com.galberia.sfsoup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.galberia.NewsOffersV2Activity;
import com.galberia.application.Analytic;
import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.models.BottomBarTab;
import com.galberia.models.DrawerRecord;
import com.galberia.models.User;
import com.galberia.utilities.HelperBottomBar;

import java.util.ArrayList;

public class CustomNewsRewardsActivity extends NewsOffersV2Activity {

    @Override
    protected void proceedToOfferDetailScreen(int position) {
        // The whole reward list goes to the detail screen along with the tapped offer's index in
        // it, so the user can page to neighbouring offers from there.
        Intent newsIntent = new Intent(this, CustomNewsOffersV2DetailActivity.class);
        newsIntent.putExtra(this.getString(R.string.Extra_UserReward_List), this.notificationList.getRewardList());
        newsIntent.putExtra(this.getString(R.string.Extra_UserReward_Index),
                this.notificationList.getRewardList().indexOf(this.notification.get(position).getOffers()));
        startActivity(newsIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only signed-in users are checked; guests (null user) stay on this screen. A missing or
        // empty first name, last name or email redirects to the profile editor. The same condition
        // appears in CustomGalberiaLoginActivity.isNotExist, so keep the two in sync.
        if (GalberiaApplication.getAppliation().getCurrentUser() != null
                && (GalberiaApplication.getAppliation().getCurrentUser().getFirstName() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getFirstName().isEmpty()
                || GalberiaApplication.getAppliation().getCurrentUser().getLastName() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getLastName().isEmpty()
                || User.getPresentableEmail(GalberiaApplication.getAppliation().getCurrentUser()) == null
                || GalberiaApplication.getAppliation().getCurrentUser().getEmailId().isEmpty())) {
            // Request code 8888 is passed to the editor launch; finishing afterwards keeps this
            // screen out of the back stack so the user returns to the editor's caller, not here.
            performEditFacebookDetailActivityLaunch(8888);
            finish();
        }
    }

    private void performLocationSelectionActivityLaunch() {
        Intent launchActivity = new Intent(this, SoupLocationSelectionActivity.class);
        launchActivity.putExtra("requestCode", 3);
        startActivity(launchActivity);
    }

    @Override
    protected HelperBottomBar.BarType getBarType() {
        return HelperBottomBar.BarType.Images_WithText;
    }

    @Override
    protected BottomBarTab bottomBarRecordNewsAndOffers() {
        return new BottomBarTab(R.drawable.tabbar_news_offers, R.drawable.offers_active,
                getString(R.string.str_bottombar_news), null, true);
    }

    @Override
    protected ArrayList<DrawerRecord> getDrawerRecord() {
        // Entries are added in display order. A guest with both flags true gets info, need help
        // and sign up/login; a signed-in user gets invite, edit profile, account history, info,
        // edit preferences, need help and logout.
        ArrayList<DrawerRecord> drawerRecords = new ArrayList<>();

        // With doShowInviteCode true the invite entry needs a signed-in user; with it false
        // everyone gets it.
        if (getResources().getBoolean(R.bool.doShowInviteCode)) {
            if (GalberiaApplication.getAppliation().getCurrentUser() != null)
                drawerRecords.add(drawerRecordInviteFriends());
        } else
            drawerRecords.add(drawerRecordInviteFriends());


        if (GalberiaApplication.getAppliation().getCurrentUser() != null)
            drawerRecords.add(drawerRecordEditProfile());

        if (getResources().getBoolean(R.bool.doShowAccountHistory)) {
            if (GalberiaApplication.getAppliation().getCurrentUser() != null)
                drawerRecords.add(drawerRecordAccountHistory());
        }

        // Info and need help are added whatever the sign-in state.
        drawerRecords.add(drawerRecordInfoScreen());

        if (GalberiaApplication.getAppliation().getCurrentUser() != null)
            drawerRecords.add(drawerRecordEditPrefrences());

        drawerRecords.add(drawerRecordNeedHelp());

        // Exactly one of sign up/login or logout closes the list, picked by whether a user exists.
        if (GalberiaApplication.getAppliation().getCurrentUser() == null)
            drawerRecords.add(drawerRecordSignupLogin());
        else
            drawerRecords.add(drawerRecordLogout());

        return drawerRecords;
    }

    /**
     * Drawer record for edit preferences.
     *
     * @return the drawer record
     */
    protected DrawerRecord drawerRecordEditPrefrences() {
        return new DrawerRecord(this.getString(R.string.str_edit_prefrences),
                R.drawable.edit_preferences, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics event is sent before the screen opens, and the drawer is closed
                // after starting it so it is shut when the user comes back.
                Analytic.sendEvent(CustomNewsRewardsActivity.this.getString(R.string.ga_Screen_Rewards),
                        CustomNewsRewardsActivity.this.getString(R.string.ga_event_EditPreferences),
                        CustomNewsRewardsActivity.this.getString(R.string.ga_event_EditPreferences),
                        CustomNewsRewardsActivity.this.getString(R.string.ga_action_EditPreferences), null);
                startEditPrefrencesActivity();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
    }

    protected void startEditPrefrencesActivity() {
        Intent intent = new Intent(this, EditPreferencesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void processLogoutClick() {
        // Card content and the current-user shared preference are cleared before the inherited
        // logout runs; afterwards the home screen is opened by action string and this screen
        // closes.
        User.resetCardContentOnLogout();
        GalberiaApplication.getAppliation().getDeviceResourceHandler()
                .clearSharedPref(Constants.SHARED_PREF_CHECK_FOR_CURRENT_USER);
        super.processLogoutClick();

        Intent intent = new Intent(this.getString(R.string.INTENT_HOME));
        startActivity(intent);
        finish();
    }

    @Override
    protected DrawerRecord drawerRecordSignupLogin() {
        return new DrawerRecord(getString(R.string.str_LoginSignup), R.drawable.login_icon, false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This entry only closes the screen; it starts no sign-in screen itself.
                        finish();
                    }
                });
    }

    @Override
    protected void checkLogin(boolean showCreateDialog) {
        // Runs only when finishOnAuthFail() is true and there is no user or the user has no auth
        // token. The message is shown only when showCreateDialog is true; otherwise the dialog
        // shows just its two buttons.
        if (finishOnAuthFail() && (GalberiaApplication.getAppliation().getCurrentUser() == null
                || GalberiaApplication.getAppliation().getCurrentUser().getAuthToken() == null)) {
            String msg = null;
            if (showCreateDialog)
                msg = getString(R.string.str_session_required);

            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton(getString( R.string.str_LoginSignup),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the sign-in launch so it is
                                    // not left showing when control moves on.
                                    dialog.dismiss();
                                    performLaunchOnAuthFail();
                                }
                            })
                    .setNegativeButton(getString( R.string.str_Cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the whole screen, since it cannot be used
                                    // without a session.
                                    finish();
                                }
                            }).create();

            // Not cancelable, so an outside touch cannot close it and the user must press one of
            // the two buttons.
            alertDialog.setCancelable(false);
            // Swallow all key events so the dialog can't be dismissed with back
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            alertDialog.show();
        }
    }


}

package com.galberia.sfsoup;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galberia.application.Analytic;
import com.galberia.base.GalberiaFeedbackActivity;
import com.galberia.models.User;
import com.galberia.utilities.MessageShare;
import com.galberia.utilities.Util;

/**
 * Feedback screen. It skips the rating layout and shares feedback to Galberia and, when chosen, to
 * Facebook.
 */
public class CustomGalberiaFeedbackActivity extends GalberiaFeedbackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This is left empty, so the base rating-layout setup does not run.
     */
    @Override
    protected void setRatingLayout()
    {
    }

    @Override
    protected void shareOnGalberia()
    {
        // The listener is set before shareMessage so both callbacks reach this screen.
        mMessageShare.setOnMessageSharedListener(new MessageShare.OnMessageShared()
        {
            @Override
            public void messageSharingFailed() {
                dismissProgressDialog();
                // With no network, the screen shows a long toast and closes. Otherwise it shows a
                // short toast, enables the controls that skip disabled, and stays open so the user
                // can retry.
                if (!Util.hasInternetAccess(CustomGalberiaFeedbackActivity.this)) {
                    Toast.makeText(CustomGalberiaFeedbackActivity.this, getString(R.string.no_network_access),
                            Toast.LENGTH_LONG).show();
                    CustomGalberiaFeedbackActivity.this.finish();
                } else {
                    Toast.makeText(CustomGalberiaFeedbackActivity.this, getString(R.string.str_UnableToShare),
                            Toast.LENGTH_SHORT).show();
                    findViewById(R.id.Feedback_btn_FBShare_Skip).setEnabled(true);
                    findViewById(R.id.Feedback_btn_FBShare_Done).setEnabled(true);
                    findViewById(R.id.Feedback_cb_ShareFB).setEnabled(true);
                    findViewById(R.id.Feedback_cb_MakePublic).setEnabled(true);
                }
            }

            @Override
            public void messageSharedSuccessfully()
            {
                // A Facebook user on a Galberia login is updated with the Facebook account. Everyone
                // else goes home.
                if (fbUser != null && mCurrentUser.getLoginType() == User.LoginType.GALBERIA)
                    updateUserForFacebookUser(fbUser);
                else
                    startHomeActivity();
            }
        });

        //Update the message ,media selected and save this to share the message
        if (((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim().equals(""))
        {
            // Text is trimmed, so whitespace-only input is sent as an empty message.
            mMessageShare.shareMessage("", republishable, facebookPostId, mediaUri, contentType);
        }
        else if (!((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim().equals(""))
        {
            mMessageShare.shareMessage(((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim(),
                    republishable, facebookPostId, mediaUri, contentType);
        }
        else {
            mMessageShare.shareMessage(((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim(),
                    republishable, facebookPostId, mediaUri,contentType);
        }
    }

    @Override
    protected void skip()
    {
        // All controls are disabled first so repeated taps cannot start a second skip or share.
        findViewById(R.id.Feedback_btn_FBShare_Skip).setEnabled(false);
        findViewById(R.id.Feedback_btn_FBShare_Done).setEnabled(false);
        findViewById(R.id.Feedback_cb_ShareFB).setEnabled(false);
        findViewById(R.id.Feedback_cb_MakePublic).setEnabled(false);

        // The float rating is truncated: 3.5 becomes 3, and 0.5 becomes 0. A rating of 0 goes home
        // without sharing anything.
        rate_value = (int) getIntent().getFloatExtra("EXTRA_rating", 0);

        if (rate_value == 0)
            startHomeActivity();
        else
            shareOnGalberia();
    }

    @Override
    public void onClickHandler(View v) {
        if (v.getId() == R.id.Feedback_btn_FBShare_Skip) {
            Util.hideKeypad(this, v);
            ((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).setText("");
            skip();
        } else if (v.getId() == R.id.Feedback_btn_FBShare_Done) {
            mShareThoughts = ((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim();
            done();
            Util.hideKeypad(this, v);
        } else if (v.getId() == R.id.Feedback_btn_ShareFB) {
            toggleCheckBox(mChkBxShareFB);
        } else if (v.getId() == R.id.Feedback_tv_MakePublic) {
            toggleCheckBox(mChkBxMakePublic);
        } else if (v.getId() == R.id.Feedback_cb_ShareFB) {
            toggleCheckBox(mChkBxShareFB);
        } else if (v.getId() == R.id.Feedback_cb_MakePublic) {
            toggleCheckBox(mChkBxMakePublic);
        } else if (v.getId() == R.id.Feedback_btn_FBShare_MediaFile) {
            showDialogTakeMediaFile();
        }
    }

    @Override
    protected void done() {
        // The progress dialog is dismissed in messageSharingFailed.
        showProgressDialog(null, getString(R.string.loading_wait_message), false);
        // Tracking post feedback.
        Analytic.sendEvent(getString(R.string.ga_Screen_Feedback), getString(R.string.ga_event_PostFeedback),
                getString(R.string.ga_event_PostFeedback), getString(R.string.ga_action_PostFeedback), null);

        mShareThoughts = ((EditText) findViewById(R.id.Feedback__et_ShareOnFB)).getText().toString().trim();

        rate_value = (int) getIntent().getFloatExtra("EXTRA_rating", 0);
        rate_star_value = (int) getIntent().getFloatExtra("EXTRA_rating", 0);

        // republishable follows the box on each press, so unchecking it after a failed share counts.
        republishable = mChkBxMakePublic.isChecked() ? 1 : 0;

        // Facebook is used only when its box is checked and there is text or media to post.
        // Otherwise the feedback goes only to Galberia.
        if (mChkBxShareFB.isChecked()) {
            if (mShareThoughts != null && mShareThoughts.trim().length() > 0) {
                shareOnFacebook(mShareThoughts, mediaUri);
            } else {
                if (mediaUri != null)
                    shareOnFacebook("", mediaUri);
                else
                    shareOnGalberia();
            }
        } else shareOnGalberia();
    }
}

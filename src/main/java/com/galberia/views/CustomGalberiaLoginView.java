package com.galberia.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.galberia.application.GalberiaApplication;
import com.galberia.constants.Constants;
import com.galberia.models.User;
import com.galberia.sfsoup.CustomGalberiaLoginActivity;
import com.galberia.sfsoup.R;
import com.galberia.sfsoup.SoupLocationSelectionActivity;

/**
 * Login form that dims empty fields and, after a successful login, sends the user to a screen
 * chosen from profile completeness and saved locations.
 */
public class CustomGalberiaLoginView extends GalberiaLoginView {

    public CustomGalberiaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Each field starts at full opacity if it already holds text and at half opacity if it is
        // empty. The listeners below keep that rule as the user types.
        editTextGalberiaAccountSignInEmail.requestFocus();
        if(editTextGalberiaAccountSignInEmail.getText().toString().length()>0){
            setAlpha(editTextGalberiaAccountSignInEmail ,(float)1);
        }else{
            setAlpha(editTextGalberiaAccountSignInEmail ,(float)0.5);
        }
        editTextGalberiaAccountSignInEmail.addTextChangedListener(new TextWatcher() {

            // This runs before the edit is applied, so it sees the old text. afterTextChanged runs
            // last and leaves the alpha matching the new text.
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTextGalberiaAccountSignInEmail.getText().toString().length()>0){
                    setAlpha(editTextGalberiaAccountSignInEmail ,(float)1);
                }else{
                    setAlpha(editTextGalberiaAccountSignInEmail ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTextGalberiaAccountSignInEmail.getText().toString().length()>0){
                    setAlpha(editTextGalberiaAccountSignInEmail ,(float)1);
                }else{
                    setAlpha(editTextGalberiaAccountSignInEmail ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTextGalberiaAccountSignInEmail.getText().toString().length()>0){
                    setAlpha(editTextGalberiaAccountSignInEmail ,(float)1);
                }else{
                    setAlpha(editTextGalberiaAccountSignInEmail ,(float)0.5);
                }
            }
        });

        if(editTextGalberiaAccountSignInPassword.getText().toString().length()>0){
            setAlpha(editTextGalberiaAccountSignInPassword ,(float)1);
        }else{
            setAlpha(editTextGalberiaAccountSignInPassword ,(float)0.5);
        }
        editTextGalberiaAccountSignInPassword.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTextGalberiaAccountSignInPassword.getText().toString().length()>0){
                    setAlpha(editTextGalberiaAccountSignInPassword ,(float)1);
                }else{
                    setAlpha(editTextGalberiaAccountSignInPassword ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTextGalberiaAccountSignInPassword.getText().toString().length()>0){
                    setAlpha(editTextGalberiaAccountSignInPassword ,(float)1);
                }else{
                    setAlpha(editTextGalberiaAccountSignInPassword ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTextGalberiaAccountSignInPassword.getText().toString().length()>0){
                    setAlpha(editTextGalberiaAccountSignInPassword ,(float)1);
                }else{
                    setAlpha(editTextGalberiaAccountSignInPassword ,(float)0.5);
                }
            }
        });


    }

    /**
     * mContext must be a CustomGalberiaLoginActivity. It is finished after whichever screen is
     * started, so Back does not return to the login form.
     */
    @Override
    protected void galberiaLoginSuccess() {
        // An incomplete profile goes to the edit-details screen first, ahead of any location
        // check.
        if(isNotExistLogin()){
            // The login marker is stored before the edit-details screen starts, so it is already
            // in place when that screen opens.
            GalberiaApplication.getAppliation()
                    .getDeviceResourceHandler().addToSharedPref(Constants.SHARED_PREF_CHECK_FOR_CURRENT_USER, mContext.getResources().getString(R.string.str_galberia_user_login));
            ((Activity) mContext).startActivity(new Intent(mContext.getString(R.string.INTENT_EDIT_FACEBOOK_DETAILS)));
        }
        else if(GalberiaApplication.getAppliation().
                getCurrentUser().getFavouriteLocations()==null || (GalberiaApplication.getAppliation().
                getCurrentUser().getFavouriteLocations().size()<=1 && (GalberiaApplication.getAppliation().
                getCurrentUser().getFavouriteLocations().isEmpty() || GalberiaApplication.getAppliation().
                getCurrentUser().getFavouriteLocations().get(0).trim().length()==0))){

            // Reached when the current user has no favourite-location list, an empty one, or a
            // single entry that is blank after trimming.
            startSoupLocationSelection();
        }else{
           startHomeScreen();
        }
        ( (CustomGalberiaLoginActivity)mContext).finish();
    }


    /**
     * True when the current user lacks an email, first name or last name; null and empty both
     * count as missing. getCurrentUser() must not return null here.
     */
    @Override
    protected boolean isNotExistLogin() {
        User user = GalberiaApplication.getAppliation().getCurrentUser();
        return ((user.getEmailId() == null || user.getEmailId().isEmpty())
                || (user.getFirstName() == null || user.getFirstName().isEmpty())
                || (user.getLastName() == null || user.getLastName().isEmpty()));
    }

    private void startSoupLocationSelection() {
        Intent intent = new Intent(mContext, SoupLocationSelectionActivity.class);
        mContext.startActivity(intent);
    }

    private void startHomeScreen() {
        Intent intent = new Intent(mContext.getString(R.string.INTENT_HOME));
        mContext.startActivity(intent);
    }

    /**
     * Helper for the half/full opacity rule used by every field listener.
     */
    public static void setAlpha(View object , float alpha) {
        object.setAlpha( alpha );
    }

}

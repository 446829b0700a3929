/*
 * Signup form built on GalberiaSignupView. The constructor sets focus, binds the extra phone field
 * and gives each of seven inputs a TextWatcher that keeps its opacity at 0.5 when empty and 1 when
 * filled. performGalberiaSignUp() reads the phone text and hands it to a private overload. That
 * overload runs the checks one at a time, shows a dialog for the first one that fails, and stops
 * there. Only when every check passes does it register a result listener on mGalberiaLogin and
 * send the request. Success then runs galberiaSignUpSuccess, which opens location selection and
 * finishes the host activity.
 */
package com.galberia.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.galberia.models.User;
import com.galberia.services.Validator;
import com.galberia.sfsoup.CustomGalberiaLoginActivity;
import com.galberia.sfsoup.R;
import com.galberia.sfsoup.SoupLocationSelectionActivity;
import com.galberia.utilities.GalberiaLogin;

/**
 * Signup form that adds an optional phone field to GalberiaSignupView, dims empty fields and
 * validates input in a fixed order. On success it opens soup location selection.
 */
public class CustomGalberiaSignupView extends GalberiaSignupView {

    /**
     * Bound in the constructor and read by both performGalberiaSignUp methods, once for the text
     * that is sent and once during validation.
     */
    private EditText editTxtPhone;

    public CustomGalberiaSignupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The first name field gets initial focus.
        editTxtFrstNamePunchAccnt.requestFocus();

        // The phone field exists only in this subclass; the other inputs are inherited from
        // GalberiaSignupView. It must be looked up before the opacity setup below, which reads its
        // text.
        editTxtPhone =(EditText)findViewById(R.id.LoginHome_et_GalberiaPhone);

        // Initial opacity comes from the text present at construction, since the watcher only
        // reacts to later edits. Empty gives 0.5 and any character gives 1.
        if(editTxtFrstNamePunchAccnt.getText().toString().length()>0){
            setAlpha(editTxtFrstNamePunchAccnt ,(float)1);
        }else{
            setAlpha(editTxtFrstNamePunchAccnt ,(float)0.5);
        }
        // Each callback re-reads the field instead of using its arguments. In beforeTextChanged
        // the text is still the old value, so the lasting alpha is the one set by onTextChanged
        // and afterTextChanged. Clearing "A" sets 1 first, then 0.5.
        editTxtFrstNamePunchAccnt.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTxtFrstNamePunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtFrstNamePunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtFrstNamePunchAccnt ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTxtFrstNamePunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtFrstNamePunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtFrstNamePunchAccnt ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTxtFrstNamePunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtFrstNamePunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtFrstNamePunchAccnt ,(float)0.5);
                }
            }
        });

        // The last name field follows the same pattern.
        if(editTxtLstNamePunchAccnt.getText().toString().length()>0){
            setAlpha(editTxtLstNamePunchAccnt ,(float)1);
        }else{
            setAlpha(editTxtLstNamePunchAccnt ,(float)0.5);
        }
        editTxtLstNamePunchAccnt.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTxtLstNamePunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtLstNamePunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtLstNamePunchAccnt ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTxtLstNamePunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtLstNamePunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtLstNamePunchAccnt ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTxtLstNamePunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtLstNamePunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtLstNamePunchAccnt ,(float)0.5);
                }
            }
        });

        // The birth date view gets the same rule. A TextWatcher on a TextView also fires when
        // setText changes it, not only when the user types.
        if(textViewBirthDate.getText().toString().length()>0){
            setAlpha(textViewBirthDate ,(float)1);
        }else{
            setAlpha(textViewBirthDate ,(float)0.5);
        }
        textViewBirthDate.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(textViewBirthDate.getText().toString().length()>0){
                    setAlpha(textViewBirthDate ,(float)1);
                }else{
                    setAlpha(textViewBirthDate ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(textViewBirthDate.getText().toString().length()>0){
                    setAlpha(textViewBirthDate ,(float)1);
                }else{
                    setAlpha(textViewBirthDate ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(textViewBirthDate.getText().toString().length()>0){
                    setAlpha(textViewBirthDate ,(float)1);
                }else{
                    setAlpha(textViewBirthDate ,(float)0.5);
                }
            }
        });

        // The email field follows the same pattern.
        if(editTxtEmailPunchAccnt.getText().toString().length()>0){
            setAlpha(editTxtEmailPunchAccnt ,(float)1);
        }else{
            setAlpha(editTxtEmailPunchAccnt ,(float)0.5);
        }
        editTxtEmailPunchAccnt.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTxtEmailPunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtEmailPunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtEmailPunchAccnt ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTxtEmailPunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtEmailPunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtEmailPunchAccnt ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTxtEmailPunchAccnt.getText().toString().length()>0){
                    setAlpha(editTxtEmailPunchAccnt ,(float)1);
                }else{
                    setAlpha(editTxtEmailPunchAccnt ,(float)0.5);
                }
            }
        });

        // Both password fields follow the same pattern, so their masked text is dimmed while
        // empty.
        if(editTxtPassword.getText().toString().length()>0){
            setAlpha(editTxtPassword ,(float)1);
        }else{
            setAlpha(editTxtPassword ,(float)0.5);
        }
        editTxtPassword.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTxtPassword.getText().toString().length()>0){
                    setAlpha(editTxtPassword ,(float)1);
                }else{
                    setAlpha(editTxtPassword ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTxtPassword.getText().toString().length()>0){
                    setAlpha(editTxtPassword ,(float)1);
                }else{
                    setAlpha(editTxtPassword ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTxtPassword.getText().toString().length()>0){
                    setAlpha(editTxtPassword ,(float)1);
                }else{
                    setAlpha(editTxtPassword ,(float)0.5);
                }
            }
        });

        if(editTxtConfirmPassword.getText().toString().length()>0){
            setAlpha(editTxtConfirmPassword ,(float)1);
        }else{
            setAlpha(editTxtConfirmPassword ,(float)0.5);
        }
        editTxtConfirmPassword.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTxtConfirmPassword.getText().toString().length()>0){
                    setAlpha(editTxtConfirmPassword ,(float)1);
                }else{
                    setAlpha(editTxtConfirmPassword ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTxtConfirmPassword.getText().toString().length()>0){
                    setAlpha(editTxtConfirmPassword ,(float)1);
                }else{
                    setAlpha(editTxtConfirmPassword ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTxtConfirmPassword.getText().toString().length()>0){
                    setAlpha(editTxtConfirmPassword ,(float)1);
                }else{
                    setAlpha(editTxtConfirmPassword ,(float)0.5);
                }
            }
        });

        // The phone field is dimmed the same way, even though it is optional in validation.
        if(editTxtPhone.getText().toString().length()>0){
            setAlpha(editTxtPhone ,(float)1);
        }else{
            setAlpha(editTxtPhone ,(float)0.5);
        }
        editTxtPhone.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if(editTxtPhone.getText().toString().length()>0){
                    setAlpha(editTxtPhone ,(float)1);
                }else{
                    setAlpha(editTxtPhone ,(float)0.5);
                }
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(editTxtPhone.getText().toString().length()>0){
                    setAlpha(editTxtPhone ,(float)1);
                }else{
                    setAlpha(editTxtPhone ,(float)0.5);
                }
            }

            public void afterTextChanged(Editable s) {
                if(editTxtPhone.getText().toString().length()>0){
                    setAlpha(editTxtPhone ,(float)1);
                }else{
                    setAlpha(editTxtPhone ,(float)0.5);
                }
            }
        });


    }



    /**
     * Location selection is started before the host activity finishes. mContext must be a
     * CustomGalberiaLoginActivity for the cast below.
     */
    @Override
    protected void galberiaSignUpSuccess() {
        startSoupLocationSelection();
        ((CustomGalberiaLoginActivity)mContext).finish();
    }

    /**
     * The intent is explicit, so SoupLocationSelectionActivity needs no intent filter.
     */
    private void startSoupLocationSelection() {
        Intent intent = new Intent(mContext, SoupLocationSelectionActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void performGalberiaSignUp() {
        // This public override passes null for the anniversary date and the phone text exactly as
        // typed. All checks happen in the private overload.
        performGalberiaSignUp(null, editTxtPhone.getText().toString());
    }

    private void performGalberiaSignUp(final String anniversaryDate, final String phone) {
        // The checks run in this order: required fields, first name, last name, phone, email,
        // password length, password match. Each failure shows one dialog and ends the method, so
        // the user sees only the first problem. Only email, both names and both passwords are
        // handed to this check, so birth date and phone are not required here.
        if(mValidator.isEditTextEmpty(editTxtEmailPunchAccnt,
                editTxtFrstNamePunchAccnt,
                editTxtLstNamePunchAccnt,
                editTxtPassword,
                editTxtConfirmPassword)
                ){
            // This is a single generic message that does not say which field is empty.
            mDialog.showDialog(getResources().getString(R.string.info_text_enterallfld));
        }
        else if(!Validator.isValidName(editTxtFrstNamePunchAccnt.getText().toString()))
        {

            // The field's hint text becomes the format argument of str_error_validfield, so the
            // message names the first name field.
            mDialog.showDialog(mContext.getString(R.string.str_error_validfield, mContext.getString(R.string.str_fname_hint)));
        }

        else if(!Validator.isValidName(editTxtLstNamePunchAccnt.getText().toString())){

            // The same message format is used with the last name hint.
            mDialog.showDialog(mContext.getString(R.string.str_error_validfield, mContext.getString(R.string.str_lname_hint)));
        }
        // A phone number is optional, but if entered it must be valid
        else if(editTxtPhone != null && editTxtPhone.getText().toString().trim().length() != 0
                && ( !Validator.isValidPhoneNumber(editTxtPhone.getText().toString().trim())
                || editTxtPhone.getText().toString().trim().replace(" ", "").length() < 7)
                ){
            // The phone is rejected when isValidPhoneNumber fails on the trimmed text, or when
            // fewer than 7 characters remain after spaces are removed. Example: "555 12 3" becomes
            // "555123", which is 6 characters, so it fails here whatever the validator returns.
            // Only this check moves focus to the field in error.
            editTxtPhone.requestFocus();
            mDialog.showDialog(getResources().getString(R.string.str_error_phone));
        }
        else{
            // Email is read untrimmed, and it is checked only after the name and phone checks
            // pass.
            final String email=editTxtEmailPunchAccnt.getText().toString();
            if(!Validator.isValidEmail(email)){
                mDialog.showDialog(mContext.getString(R.string.str_error_email));
            }else {
                String password=editTxtPassword.getText().toString();
                String confirmPassword=editTxtConfirmPassword.getText().toString();

                // Length is measured on the untrimmed password, while the match below compares
                // trimmed values. Example: "abc12 " is 6 characters and passes. A confirmation of
                // "abc12" then matches after trimming, and the untrimmed "abc12 " is what gets
                // sent.
                if (password.length()<6){
                    mDialog.showDialog(getResources().getString(R.string.info_text_password_short));
                }else if(password.trim().compareTo(confirmPassword.trim())!=0){
                    // A non-zero compareTo result means the trimmed strings differ in some
                    // character or in length.
                    mDialog.showDialog(getResources().getString(R.string.info_text_password_mismatch));
                }else{
                    // The listener is set before the request so the result reaches this form.
                    // Success opens location selection; failure shows the message returned by
                    // GalberiaLogin.
                    mGalberiaLogin.setOnLoginFinishListener(new GalberiaLogin.OnLoginPerformed() {
                        // The User passed to this callback is ignored; success only moves on to
                        // location selection.
                        @Override
                        public void onLoginSuccess(User user) {
                            galberiaSignUpSuccess();
                        }

                        @Override
                        public void onLoginFailure(String errorMsg) {
                            // The failure text is shown exactly as GalberiaLogin supplies it, with
                            // no resource lookup or fallback.
                            mDialog.showDialog(errorMsg);
                        }
                    });
                    // The birth date comes from the inherited birthday field. The phone sent is
                    // the raw text read in performGalberiaSignUp(), not the trimmed value validated
                    // above.
                    mGalberiaLogin.performCustomerSignUpGalberia(editTxtFrstNamePunchAccnt.getText().toString(), editTxtLstNamePunchAccnt.getText().toString(), email, password, birthday, null, phone,null);
                }
            }

        }

    }

    /**
     * The lint suppression covers View.setAlpha, which requires API level 11. The constructor and
     * all the watchers share this one call.
     */
    @SuppressLint("NewApi")
    public static void setAlpha(View object , float alpha) {
        object.setAlpha( alpha );
    }

}

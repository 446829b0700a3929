/*
 * Extends Facebook signup with visual feedback and a follow-up step. After the base setup, focus
 * moves to the first-name field. The email, birth date, first name and last name views are drawn
 * at half opacity while empty and at full opacity once they hold text. Each one gets an initial
 * check plus a TextWatcher that repeats the check on every edit. The result dialog's OK button
 * opens location selection unless the dialog title contains "error".
 */
package com.galberia.sfsoup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galberia.SignupFacebookActivity;
import com.galberia.services.Dialogs;

import java.util.Locale;

public class CustomSignupFacebookActivity extends SignupFacebookActivity {

    @Override
    protected void performDefaultAction() {
        super.performDefaultAction();
        // Focus is requested after super.performDefaultAction so the base layout and fields
        // already exist.
        editTxtFrstNamePunchAccnt.requestFocus();
        // This initial check covers text the base class may already have filled in, such as an
        // email from Facebook, because watchers only react to later changes.
        if(editTxtEmailPunchAccnt.getText().toString().length() > 0)
        {
            setAlpha(editTxtEmailPunchAccnt, (float)1.0);
        }
        else
        {
            setAlpha(editTxtEmailPunchAccnt, (float)0.5);
        }
        // beforeTextChanged reads the text before the edit, so its result can be stale.
        // onTextChanged and afterTextChanged then run with the new text and set the final opacity.
        editTxtEmailPunchAccnt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(editTxtEmailPunchAccnt.getText().toString().length() > 0)
                {
                    setAlpha(editTxtEmailPunchAccnt, (float)1.0);
                }
                else
                {
                    setAlpha(editTxtEmailPunchAccnt, (float)0.5);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(editTxtEmailPunchAccnt.getText().toString().length() > 0)
                {
                    setAlpha(editTxtEmailPunchAccnt, (float)1.0);
                }
                else
                {
                    setAlpha(editTxtEmailPunchAccnt, (float)0.5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editTxtEmailPunchAccnt.getText().toString().length() > 0)
                {
                    setAlpha(editTxtEmailPunchAccnt, (float)1.0);
                }
                else
                {
                    setAlpha(editTxtEmailPunchAccnt, (float)0.5);
                }
            }
        }
        );
        // The birth date is a TextView, not an EditText; any setText call on it, such as from a
        // date picker, still fires the watcher below.
        if(textViewBirthDate.getText().toString().length()>0)
        {
            setAlpha(textViewBirthDate, (float)1.0);
        }
        else
        {
            setAlpha(textViewBirthDate, (float)0.5);
        }
        // The watcher keeps the birth date's opacity in step with its text, using the same empty
        // versus non-empty rule as the other fields.
        textViewBirthDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textViewBirthDate.getText().toString().length() > 0) {
                    setAlpha(textViewBirthDate, (float) 1.0);

                } else {
                    setAlpha(textViewBirthDate, (float) 0.5);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textViewBirthDate.getText().toString().length() > 0) {
                    setAlpha(textViewBirthDate, (float) 1.0);
                } else {
                    setAlpha(textViewBirthDate, (float) 0.5);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textViewBirthDate.getText().toString().length() > 0) {
                    setAlpha(textViewBirthDate, (float) 1.0);
                } else {
                    setAlpha(textViewBirthDate, (float) 0.5);
                }
            }
        });
        // The first-name field gets the same treatment: an initial opacity check here, then a
        // watcher that repeats it on each edit.
        if(editTxtFrstNamePunchAccnt.getText().toString().length()>0)
        {
            setAlpha(editTxtFrstNamePunchAccnt, (float)1.0);
        }
        else
        {
            setAlpha(editTxtFrstNamePunchAccnt, (float)0.5);
        }
        editTxtFrstNamePunchAccnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(editTxtFrstNamePunchAccnt.getText().toString().length()>0)
                {
                  setAlpha(editTxtFrstNamePunchAccnt, (float)1.0);

                }
                else
                {
                   setAlpha(editTxtFrstNamePunchAccnt, (float)0.5);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(editTxtFrstNamePunchAccnt.getText().toString().length()>0)
                {
                   setAlpha(editTxtFrstNamePunchAccnt, (float)1.0);
                }
                else
                {
                   setAlpha(editTxtFrstNamePunchAccnt, (float)0.5);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editTxtFrstNamePunchAccnt.getText().toString().length()>0)
                {
                   setAlpha(editTxtFrstNamePunchAccnt, (float)1.0);
                }
                else
                {
                   setAlpha(editTxtFrstNamePunchAccnt, (float)0.5);
                }
            }
        });
        // The last-name field follows the same pattern, with the same 0.5 and 1.0 opacity values.
        if( editTxtLstNamePunchAccnt.getText().toString().length()>0)
        {
           setAlpha(editTxtLstNamePunchAccnt, (float)1.0);
        }
        else
        {
           setAlpha(editTxtLstNamePunchAccnt, (float)0.5);
        }
        editTxtLstNamePunchAccnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(editTxtLstNamePunchAccnt.getText().toString().length()>0)
                {
                   setAlpha(editTxtLstNamePunchAccnt, (float)1.0);

                }
                else
                {
                   setAlpha(editTxtLstNamePunchAccnt, (float)0.5);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(editTxtLstNamePunchAccnt.getText().toString().length()>0)
                {
                   setAlpha(editTxtLstNamePunchAccnt, (float)1.0);
                }
                else
                {
                   setAlpha(editTxtLstNamePunchAccnt, (float)0.5);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editTxtLstNamePunchAccnt.getText().toString().length()>0)
                {
                   setAlpha(editTxtLstNamePunchAccnt, (float)1.0);
                }
                else
                {
                   setAlpha(editTxtLstNamePunchAccnt, (float)0.5);
                }
            }
        });

    }



    @Override
    protected void showResultDialog(String title, String messsage) {

        mDialog.showDialog(title, messsage, false,
                new Dialogs.DialogListner() {
            @Override
            public void onOkListner(String input) {
                // The match ignores case using the default locale; e.g. the title "Signup Error"
                // becomes "signup error", contains "error", and the location screen is not opened.
                if(!title.toLowerCase(Locale.getDefault()).contains("error"))
                    performLocationSelectionActivityLaunch();

            }
            @Override
            public void onCancelListner() {


            }
        });
    }

    private void performLocationSelectionActivityLaunch() {
        Intent intent = new Intent(this,SoupLocationSelectionActivity.class);
        // 3 travels only as an intent extra named "requestCode"; this is startActivity, not
        // startActivityForResult, so no result comes back here.
        intent.putExtra("requestCode", 3);
        startActivity(intent);
    }

    /**
     * View.setAlpha needs a newer API level than some minimum SDKs allow, and NewApi is suppressed
     * so lint does not flag it.
     */
    @SuppressLint("NewApi")
    public static void setAlpha(View v, float alpha) {
        v.setAlpha(alpha);
    }
}

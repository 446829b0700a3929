/*
 * Replaces the inherited invite-code screen's setup, styling and navigation. onCreate hides the
 * drawer icon, sets the header text and adds a text watcher that dims the code field and submit
 * button to alpha 0.5 while the field is empty and shows them at alpha 1 once it has text.
 * onClickHandler hides the keypad first and then either submits a non-empty code or skips to the
 * home screen. The back key does nothing on this screen, and moveToRewardActivity sends the user
 * home as well.
 */
package com.galberia.sfsoup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galberia.InviteCodeActivity;
import com.galberia.utilities.Util;

public class CustomInviteCodeActivity extends InviteCodeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lookups below run after the superclass setup, and inviteCodeEditText comes from the
		// superclass.
		super.onCreate(savedInstanceState);
		((ImageView) findViewById(R.id.drawermenu)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_header))
				.setText(getResources().getString(R.string.str_invite_code_header));
		// The submit button always starts dimmed, even if the field is already filled, and only
		// brightens after the first text change.
		setAlpha((Button) findViewById(R.id.btn_submit), 0.5f );

		// Sets the field's starting alpha from any text already present, for example text restored
		// after a rotation.
		if (inviteCodeEditText.getText().toString().length() > 0) {
			setAlpha(inviteCodeEditText, 1f);
		} else {
			setAlpha(inviteCodeEditText, 0.5f);
		}
		
		// All three callbacks share one rule; a length of 1 or more (for example "A") gives alpha
		// 1, and 0 gives 0.5. beforeTextChanged reads the text as it was before the edit, so the
		// later callbacks set the final alpha.
		inviteCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (inviteCodeEditText.getText().toString().length() > 0) {
					setAlpha(inviteCodeEditText, 1f );
					setAlpha((Button) findViewById(R.id.btn_submit), 1f );
				} else {
					setAlpha(inviteCodeEditText, 0.5f);
					setAlpha((Button) findViewById(R.id.btn_submit), 0.5f );

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (inviteCodeEditText.getText().toString().length() > 0) {
					setAlpha(inviteCodeEditText, 1f );
					setAlpha((Button) findViewById(R.id.btn_submit), 1f );
				} else {
					setAlpha(inviteCodeEditText, 0.5f);
					setAlpha((Button) findViewById(R.id.btn_submit), 0.5f );

				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {		
				if (inviteCodeEditText.getText().toString().length() > 0) {
					setAlpha(inviteCodeEditText, 1f );
					setAlpha((Button) findViewById(R.id.btn_submit), 1f );
				} else {
					setAlpha(inviteCodeEditText, 0.5f);
					setAlpha((Button) findViewById(R.id.btn_submit), 0.5f );

				}
			}
		});
	

	}
	
	
	/** Sets alpha of the view */
	public static void setAlpha(View view, float alpha) {
	    view.setAlpha(alpha);
	}

	@Override
	public void onClickHandler(View v) {
		// Hides the keypad for every click, before the id is checked.
		Util.hideKeypad(this, v);

		 if (v.getId() == R.id.btn_submit) {
			 // An empty field leaves the submit click with no effect.
			 if(((EditText) findViewById(R.id.edittext_invite_code)).getText().toString().length()>0)			 
				 startInvite();
		} else if (v.getId() == R.id.invite_code_btn_skip) {
			// Opens the home screen through the action string in INTENT_HOME and closes this
			// screen.
			startActivity(new Intent(getString(R.string.INTENT_HOME)));
			finish();
		}
	}

	/**
	 * With an empty body, the back key neither closes this screen nor reaches the superclass
	 * handler.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	@SuppressWarnings("static-access")
	protected void moveToRewardActivity() {
		Intent intent = new Intent(getString(R.string.INTENT_HOME));
		// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing home instance in the
		// task. It is read through the instance, which is why the static-access warning is
		// suppressed.
		intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}

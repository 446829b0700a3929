/*
 * Lets the user choose an amount of banked rewards to redeem, capped by a limit worked out in
 * onCreate, and hands that amount to a redeem animation screen after a confirm dialog. onCreate
 * derives REDEEM_LIMIT from the card maximum and the banked rewards. It then pre-fills the amount
 * field through setDeafultRedeemAmount and getDefaultRedeemValue, and installs a watcher that
 * keeps at most two decimals. The Redeem button checks the typed value against zero and
 * REDEEM_LIMIT, and confirmRedeem then starts the next activity and finishes this one.
 * REDEEM_LIMIT is static, so one value is shared by every instance and remains set after this
 * screen closes.
 */
package com.galberia.sfsoup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberia.application.GalberiaApplication;
import com.galberia.services.Dialogs;
import com.galberia.sfsoup.utilities.Utils;
import com.galberia.utilities.Util;

public class ConfirmRedeemtionActivity extends Activity {
	/**
	 * Written in onCreate and read by the click handler and by getDefaultRedeemValue; it must be
	 * set before setDeafultRedeemAmount runs.
	 */
	public static float REDEEM_LIMIT;
	private Context mContext;
	private Button mRedeemBtn;
	/**
	 * Holds the pre-filled amount; the text watcher only checks it for null.
	 */
	private String availableBalance = "";
	private TextView mEditTextRedeemBalance;
	private Dialogs mDialog;
	private String rewardString = "";
	private Boolean mIsFromList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_redeemption);
		this.mContext = this;
		((TextView) findViewById(R.id.TextRedeem)).setText(Html.fromHtml(getString(
				R.string.str_redeem_lable1, "<font color='#5f3c31'>$"+Utils.formatToTwoDigits(SfSoupApplication
						.getAppliation().getBalanceDetails().getBankedRewards())+"</font>")));
		// A maximum of 0 means the card sets no cap. The limit then falls back to the banked
		// rewards, rounded to two decimals, as it does when the maximum is above them.
		REDEEM_LIMIT = SfSoupApplication.getSfSoupApplication().getCurrentCard().getMaxRedemptionAmount();
		// The banked rewards, rounded and turned into a string; it feeds the cap comparison below
		// and is passed to getDefaultRedeemValue as the available balance.
		rewardString =Util.convertDoubleToString(Util.roundOffDecimalValueUpto2digits(SfSoupApplication
				.getSfSoupApplication().getBalanceDetails().getBankedRewards()));
		// Example: a card maximum of 40 with 25.5 banked gives a limit of 25.5, while a maximum of
		// 20 with 25.5 banked keeps the limit at 20.
		if(REDEEM_LIMIT==0||REDEEM_LIMIT>Float.parseFloat(rewardString)){
			REDEEM_LIMIT=(float) Util.roundOffDecimalValueUpto2digits(SfSoupApplication
					.getSfSoupApplication().getBalanceDetails().getBankedRewards());
		}

		mRedeemBtn = (Button) findViewById(R.id.btnRedeem);
		mRedeemBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideKeypad(getApplicationContext(), v);
				// An empty field or a lone "." is ignored without any message, because
				// Float.parseFloat would throw on either.
				if(mEditTextRedeemBalance.getText().length()>0&&
						!mEditTextRedeemBalance.getText().toString().equals(".")){
					Float totalPointsToRedeem  = Float.parseFloat(mEditTextRedeemBalance.getText().toString());
					if(totalPointsToRedeem!=0){
						if(totalPointsToRedeem>REDEEM_LIMIT){
							showAlert(ConfirmRedeemtionActivity.this, getResources().getString(R.string.max_redeem_alert_msg,REDEEM_LIMIT));
						}else{
							// Converting through the float's string form keeps the decimal the
							// user typed. For example, 10.1f becomes 10.1 rather than the longer
							// binary value that a direct widening gives.
							confirmRedeem(Double.parseDouble(totalPointsToRedeem+""));
						}
					}else{
						showAlert(ConfirmRedeemtionActivity.this, getResources().getString(R.string.amout_more_than_zero));
					}
				}
			}
		});
		// The click listener reads this field only when clicked, so assigning it after setting the
		// listener is enough; it must be assigned before setDeafultRedeemAmount writes to it.
		mEditTextRedeemBalance = (TextView) findViewById(R.id.editTextRedemptionAmount);
		setDeafultRedeemAmount();
		mEditTextRedeemBalance.addTextChangedListener(new TextWatcher() {

			// beforeTxt is captured in beforeTextChanged and used in onTextChanged to undo an
			// edit.
			String beforeTxt, afterTxt;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mytext = ""+mEditTextRedeemBalance.getText();
				try {
					// Reverts input that has more than two digits after the decimal point
					if (!mytext.equalsIgnoreCase("")){ 
						if (availableBalance != null ) { 
							if(mytext.contains(".")){
								if(mytext.substring(mytext.indexOf(".")+1, mytext.length()) != null){
									// Example: with "12.34" shown, typing 5 gives "12.345", which
									// has three decimals, so the text is reset to "12.34". That
									// setText fires this watcher again, but the restored text has
									// at most two decimals, so the reset does not repeat.
									if ((mytext.substring(mytext.indexOf(".")+1, mytext.length())!=null  && ((mytext.substring(mytext.indexOf(".")+1, mytext.length())).length())>2)) {

										mEditTextRedeemBalance.setText(""+beforeTxt);

										((EditText) mEditTextRedeemBalance).setSelection((beforeTxt.length())-1);
									}
								}
							}
						}
					}

				} catch (Exception e) {
					// Parsing or selection errors are only logged, and the field keeps whatever
					// text it has.
					Log.w("", "error in redeem==" + e);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before every change, so beforeTxt holds the text as it was just before the
				// current edit.
				beforeTxt = ""+mEditTextRedeemBalance.getText();
			}

			@Override
			public void afterTextChanged(Editable s) {
				afterTxt = ""+mEditTextRedeemBalance.getText();
			}
		});
	}

	/**
	 * Cancel closes only the dialog and leaves the screen open. OK puts the amount and mIsFromList
	 * as extras on an intent with the INTENT_REDEEM_ANIMATION action, starts it and finishes this
	 * screen, so Back does not return here.
	 */
	protected void confirmRedeem(final Double totalPointsToRedeem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(""+getResources().getString(R.string.redeem_bal_confirm_msg))
		.setCancelable(false)
		.setTitle(getString(R.string.str_redeem))
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent redeemIntent = new Intent(getString(R.string.INTENT_REDEEM_ANIMATION));
				redeemIntent.putExtra("PointsToRedeem", totalPointsToRedeem);
				redeemIntent.putExtra("Is_From_List", mIsFromList);
				startActivity(redeemIntent);
				finish();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();


	}

	/**
	 * Pre-fills the field with the smaller of the limit and the banked rewards and puts the cursor
	 * at the end. It does nothing when balance details are missing, and any exception is caught
	 * and ignored, leaving the field as it was.
	 */
	private void setDeafultRedeemAmount() {
		try{
			if (SfSoupApplication.getSfSoupApplication().getBalanceDetails()!=null) {
				mEditTextRedeemBalance.setText(getDefaultRedeemValue(REDEEM_LIMIT+"",rewardString));
				availableBalance = getDefaultRedeemValue(REDEEM_LIMIT+"",rewardString);
				((EditText) mEditTextRedeemBalance).setSelection(mEditTextRedeemBalance.getText().toString().length());
			}
		}catch(Exception e){

		}
	} 

	/**
	 * Touching the amount layout focuses the field, moves the cursor to its end and toggles the
	 * soft keyboard. Returning false lets the touch carry on to other handlers.
	 */
	@SuppressWarnings("unused")
	private void callKeyboardOnTouch() {
		try{
			((LinearLayout)findViewById(R.id.layout_amount)).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mEditTextRedeemBalance.setFocusable(true);

					if (mEditTextRedeemBalance.getText() != null) {
						((EditText) mEditTextRedeemBalance).setSelection(mEditTextRedeemBalance.getText().length());
					} else {
						((EditText) mEditTextRedeemBalance).setSelection(0);
					}
					InputMethodManager imm = 
							(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					}
					return false;
				}
				
			});
		}catch(Exception e){

		}
	}


	/**
	 * Enables Redeem only for an amount above zero that is no more than both the banked rewards
	 * and the card maximum. An amount above the card maximum gets the maximum alert, which quotes
	 * the banked rewards, and any other rejected value gets the greater-than-zero alert.
	 */
	@SuppressWarnings("unused")
	private void callTextWatcher() {

		mEditTextRedeemBalance.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {          
				String amount =""+ mEditTextRedeemBalance.getText();
				if(!amount.equals("")&& !amount.equals(".")&& Double.parseDouble(amount)>0&&Double.parseDouble(amount)<=GalberiaApplication
						.getAppliation().getBalanceDetails().getBankedRewards() && Double.parseDouble(amount)<=
						GalberiaApplication.getAppliation().getCurrentCard().getMaxRedemptionAmount()){

					mRedeemBtn.setEnabled(true);
				} else if(!amount.equals("")&& !amount.equals(".")&& Double.parseDouble(amount)>GalberiaApplication.getAppliation().getCurrentCard().
						getMaxRedemptionAmount()){

					Util.showAlert(ConfirmRedeemtionActivity.this, getResources().getString(R.string.max_redeem_alert_msg,Util.roundOffDecimalValueUpto2(SfSoupApplication
							.getSfSoupApplication().getBalanceDetails().getBankedRewards()+"")));
					mRedeemBtn.setEnabled(false);
				}
				else {
					Util.showAlert(ConfirmRedeemtionActivity.this, getResources().getString(R.string.amout_more_than_zero));
					mRedeemBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Both strings must parse as floats, and the smaller of availBalance and REDEEM_LIMIT is kept.
	 * Example: availBalance "25.5" with a limit of 20 gives "20.0", whose fraction is zero, so
	 * "20" is formatted; with a limit of 30, "25.5" itself is formatted.
	 */
	public String getDefaultRedeemValue(String maxRedeemVal, String availBalance) {
		String bal = "";

		Float availBal = Float.parseFloat(""+availBalance);

		bal  = (availBal <= REDEEM_LIMIT) ? availBal+"" : REDEEM_LIMIT+"";
		availBal  =  Float.parseFloat(""+bal);
		String wholePartText = bal.substring(0, bal.indexOf(".")); 
		float wholePart = Float.parseFloat(wholePartText);
		// Whole amounts are formatted from the integer part only
		if(availBal-wholePart == 0) {
			bal = Utils.formatToTwoDigits(Double.parseDouble(wholePartText));
		} else {
			bal = Utils.formatToTwoDigits(Double.parseDouble(bal));
		}
		return bal;
	}

	/**
	 * Shows a message with a single OK button that dismisses it. The key listener returns true for
	 * every key, Back included, so key presses do not close the dialog.
	 */
	public static void showAlert(final Activity activity,String message){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setMessage(message);
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(
				activity.getString(R.string.str_Ok), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuilder.setOnKeyListener(
				new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
		AlertDialog alert = alertBuilder.create();
		alert.show();
	}
}

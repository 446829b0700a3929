/*
 * Builds alert, time-picker and single-choice dialogs on the Context supplied at construction.
 * Time-picker results are turned into 12-hour text and forwarded to the iTimeSetListner stored by
 * createDateTimeDialog, and drop-down taps go to the OnDropDownClickListner stored by
 * showDropDownDialog. Both listeners are instance fields, so each new call replaces the earlier
 * one for this object. The showDialog overloads show non-cancelable alerts whose buttons report to
 * a DialogListner, and every builder catches and prints any exception instead of rethrowing it.
 */
package com.galberia.services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.galberia.R;

public class Dialogs {
	// Dialog types supported by createDateTimeDialog
	public enum DialogType {
		TIME_PICKER
	};

	/**
	 * Set by createDateTimeDialog and read by mTimeSetListener when the user confirms a time.
	 */
	private iTimeSetListner timeSetListner;
	/**
	 * Set by showDropDownDialog and read by dropDownItemClickListner when a row is tapped.
	 */
	private OnDropDownClickListner onDropDownClickListner;
	private Context mContext = null;

	public Dialogs(Context _context) {
		mContext = _context;
	}

	public Dialog createDateTimeDialog(DialogType dialogType,
			iTimeSetListner onTimeSet) {
		Dialog dialog = null;
		switch (dialogType) {
		case TIME_PICKER:
			timeSetListner = onTimeSet;
			// Opens at 00:00 in 12-hour mode (is24HourView false); the listener is the shared
			// field below, not the caller's callback.
			dialog = new TimePickerDialog(mContext, mTimeSetListener, 0, 0, false);
			break;
		default:
			// Unreachable with the single enum constant; a new constant without a case would get
			// null back.
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Turns 24-hour input into 12-hour text: 15:05 gives "03:05 PM", 12:30 gives "12:30 PM", and
	 * 0:07 gives "12:07 AM".
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
			new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			boolean am_pm = false;
			if ( hourOfDay >= 12) {
				am_pm = true;
				if (hourOfDay > 12) {
					hourOfDay = hourOfDay - 12;
				}
			} else if (hourOfDay == 0) {
				hourOfDay = 12;
			}
			// Hours are now 1 to 12, so pad only adds a zero for 1 to 9, keeping the "hh:mm"
			// width.
			String hrStr = pad(hourOfDay);
			String minStr = pad(minute);
			String amPmStr = (am_pm)? " PM" : " AM";
			String time = hrStr + ":" + minStr + amPmStr;
			// Only createDateTimeDialog builds a picker with this listener, and it sets
			// timeSetListner first.
			timeSetListner.onTimeSet(time);
		}
	};

	private static String pad(int c) {
		// Adds a leading zero below 10, so 7 gives "07" and 45 gives "45".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	public void showDialog(String _title, String _msg, final Boolean showCancelBtn, final DialogListner dialogListner)
	{
		try {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
			alertBuilder.setTitle(_title);
			alertBuilder.setMessage(_msg);
			// Back presses and outside taps do not close the alert; only its buttons do.
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (dialogListner != null) {
						// The OK path always passes an empty string as the value.
						dialogListner.onOkListner("");
					}
				}
			});
			// showCancelBtn is a Boolean, so null throws on unboxing; the catch below swallows it
			// and no dialog appears.
			if (showCancelBtn) {
				alertBuilder.setNegativeButton(mContext.getString(R.string.str_Cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (dialogListner != null) {
							dialogListner.onCancelListner();
						}
					}
				});
			}
			
			alertBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog(String _title, String _msg, final Boolean showCancelBtn,
			String positiveBtnLabel, final DialogListner dialogListner) {
		try {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					mContext);
			alertBuilder.setTitle(_title);
			alertBuilder.setMessage(_msg);
			alertBuilder.setCancelable(false);
			// Takes the caller's label; its click handler calls only the listener, with no
			// explicit dismiss.
			alertBuilder.setPositiveButton(positiveBtnLabel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialogListner != null) {
								dialogListner.onOkListner("");
							}
						}
					});
			if(showCancelBtn) {
				alertBuilder
				.setNegativeButton(mContext.getString(R.string.str_Cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (dialogListner != null) {
							dialogListner.onCancelListner();
						}
					}
				});
			}
			alertBuilder.create().show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	public void showDialog(String _title, String _msg, final Boolean showCancelBtn,
			String positiveBtnLabel, String negativeBtnLabel, final DialogListner dialogListner) {
		try {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
					mContext);
			alertBuilder.setTitle(_title);
			alertBuilder.setMessage(_msg);
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(positiveBtnLabel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (dialogListner != null) {
								dialogListner.onOkListner("");
							}
						}
					});
			if(showCancelBtn) {
				alertBuilder
				.setNegativeButton(negativeBtnLabel,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (dialogListner != null) {
							dialogListner.onCancelListner();
						}
					}
				});
			}
			alertBuilder.create().show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void showDialog(String _msg)
	{
		try {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
			// Title is fixed to "Error"; the OK button has no listener and only closes the alert.
			alertBuilder.setTitle("Error");
			alertBuilder.setMessage(_msg);
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(mContext.getString(R.string.ok), null);
			alertBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Takes the message first and the title second, the reverse of the overloads above.
	 */
	public void showDialog(String _msg, String _title)
	{
		try {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
			alertBuilder.setTitle(_title);
			alertBuilder.setMessage(_msg);
			alertBuilder.setCancelable(false);
			alertBuilder.setPositiveButton(mContext.getString(R.string.ok), null);
			alertBuilder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private android.content.DialogInterface.OnClickListener dropDownItemClickListner =
			new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // which is the tapped row's index in items; if no listener was given, the
                // exception is printed and the dialog stays open.
                onDropDownClickListner.onDropDownItemClick(which);
                dialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    public interface OnDropDownClickListner {
        public void onDropDownItemClick(int selectdIndex);
    }

    public void showDropDownDialog(String items[],
                                   int currentSelectedIndex,
                                   OnDropDownClickListner dropDownClickListner) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            onDropDownClickListner = dropDownClickListner;
            dialogBuilder.setTitle("Select one..");
            // currentSelectedIndex pre-checks that row; Android treats -1 as no row checked.
            dialogBuilder.setSingleChoiceItems(items, currentSelectedIndex,
                    dropDownItemClickListner);
            // Unlike the alerts, this dialog can be cancelled, which closes it without calling the
            // listener.
            dialogBuilder.setCancelable(true);
            AlertDialog itemDialog = dialogBuilder.create();
            itemDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	public interface DialogListner {
		public void onCancelListner();
		public void onOkListner(String value);
	}
	
	public interface iTimeSetListner {
	    public void onTimeSet(String timeStr);
	}
	
}

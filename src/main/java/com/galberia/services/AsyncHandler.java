package com.galberia.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a listener's background work off the UI thread, with a progress dialog showing the given
 * message while it runs. onPreExecute and onPostExecute run on the UI thread.
 */
public class AsyncHandler extends AsyncTask<Object, Void, Void> {

	public interface AsyncListner {
		void onPreExecute();

		void doBackgroundTask(Object[] params);

		void onPostExecute();
	}

	private final Context mContext;
	private final String mProgressMsg;
	private final AsyncListner mListener;
	private ProgressDialog mProgressDialog;

	public AsyncHandler(Context context, String progressMsg, AsyncListner listener) {
		mContext = context;
		mProgressMsg = progressMsg;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mProgressMsg != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			mProgressDialog = ProgressDialog.show(mContext, null, mProgressMsg, true, false);
		}
		mListener.onPreExecute();
	}

	@Override
	protected Void doInBackground(Object... params) {
		mListener.doBackgroundTask(params);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mListener.onPostExecute();
	}
}

/*
 * Store picker that reports the chosen location to the server as a beacon entry instead of passing
 * it back. sendResult checks network, shows a non-cancelable progress dialog and queues a
 * BeaconRequest on the shared Volley queue. Success sends an analytics event, dismisses the dialog
 * and finishes; an error is only logged and the dialog dismissed, leaving the list open for
 * another pick.
 */
package com.galberia.sfsoup;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.StoreListActivity;
import com.galberia.application.Analytic;
import com.galberia.application.MyVolley;
import com.galberia.models.BusinessLocation;
import com.galberia.requests.BeaconRequest;
import com.galberia.requests.CustomVolleyError;
import com.galberia.utilities.Util;

public class StoreSelectionActivity extends StoreListActivity {
    protected ProgressDialog mProgressDialog = null;

    @Override
    protected void sendResult(BusinessLocation loc) {
        if (Util.hasInternetAccess(StoreSelectionActivity.this)) {
            showProgressDialog("", getString(R.string.str_Updating), false);
            // The location id is sent as its decimal string, so id 42 becomes "42".
            Integer locid = loc.getLocationId();
            notifyServerForBeacon(locid.toString());
        } else {
            // Without network nothing is sent and the list stays open.
            Toast.makeText(this, getString(R.string.no_network_access), Toast.LENGTH_SHORT).show();
        }

    }

    private void notifyServerForBeacon(String location_id) {
        try {
            Response.Listener<String> onSuccess = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The analytics event is sent only after the server accepted the entry.
                    Analytic.sendEvent(getString(R.string.ga_screen_ManualBeaconEntry), getString(R.string.ga_event_MannualEntryInPOS), getString(R.string.ga_event_MannualEntryInPOS),
                            getString(R.string.ga_action_BeaconMannualEntrySucess), null);
                    Log.e("RESPONSE", "Success:" + response);
                    dismissProgressDialog();
                    finish();
                }
            };

            Response.ErrorListener onError = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the screen stays open so another location can be chosen.
                    Log.e("RESPONSE", "Error:" + new CustomVolleyError(error).getErrorMessage());
                    dismissProgressDialog();
                }
            };
            RequestQueue queue = MyVolley.getRequestQueue();
            BeaconRequest request = new BeaconRequest(StoreSelectionActivity.this, location_id, onSuccess, onError);
            // The request is only queued here; the listeners above run when Volley delivers the
            // response.
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dismissProgressDialog() {
        // Dismisses only a dialog that is showing; any exception is logged and ignored.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showProgressDialog(String title, String message, boolean cancelable) {
        // Any earlier dialog is dismissed first, so only one is tracked.
        dismissProgressDialog();

        try {
            // The true argument makes the dialog indeterminate.
            mProgressDialog = ProgressDialog.show(this, title, message, true, cancelable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Sends one friend-to-refer value for a given check-in as a PUT to the check-ins endpoint plus "/"
 * plus the check-in id, with the app's auth token, and returns the resulting HTTPMessenger
 * directly to the caller.
 */
package com.galberia.requests;

import android.content.Context;

import com.galberia.application.GalberiaApplication;
import com.galberia.models.HTTPMessenger;
import com.galberia.services.ApiHandler;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateCheckinReferralsRequest {

			private static final String FRIEND_TO_REFER = "friend_to_refer";

		public static HTTPMessenger UpdateCheckinReferrals(Context context, String checkin_id, String friendToRefer) {
			GalberiaApplication myApplication = GalberiaApplication.getAppliation();
			HttpServiceInteractor myInteractor = new HttpServiceInteractor();
			
			String authToken = myApplication.getAuthToken();
			String complete_url = ApiHandler.getInstance().getApiUserCheckins() + "/" + checkin_id;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(FRIEND_TO_REFER, friendToRefer));
			HTTPMessenger httpMessanger = null;
			// With no internet access no request is made and null is returned, so callers must
			// check for null before reading the result.
			if (Util.hasInternetAccess(context)) {
				httpMessanger = myInteractor.retrieveFeedsViaPut(complete_url, authToken,params);
			}			
			
			return httpMessanger;
		}

	
}

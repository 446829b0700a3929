/*
 * Updates the signed-in user's profile with a PUT to the user endpoint and returns the result
 * directly as a User. Any argument that is null is left out of the form, so one call can change
 * just a few fields. On success the reply JSON is parsed, saved and returned. When the reply fails
 * or there is no network, a new User is returned with creation status false and an error message,
 * so callers tell success from failure by that flag rather than by an exception.
 */
package com.galberia.requests;

import android.content.Context;

import com.google.gson.Gson;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.models.HTTPMessenger;
import com.galberia.models.User;
import com.galberia.services.CacheOnApp;
import com.galberia.services.HttpServiceInteractor;
import com.galberia.utilities.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateUserHttpRequest {

	public static final String UpdateUserHttpRequest_Param_allow_push_notifications = "allow_push_notifications";
	public static final String UpdateUserHttpRequest_Param_First_name = "first_name";
	public static final String UpdateUserHttpRequest_Param_Last_name = "last_name";
	public static final String UpdateUserHttpRequest_Param_email = "email";
	public static final String UpdateUserHttpRequest_Param_phone = "phone";

	public static final String UpdateUserHttpRequest_Param_unsubscribed = "unsubscribed"; // Offers notification
	public static final String UpdateUserHttpRequest_Param_email_unsubscribe = "email_unsubscribe";

	public static final String UpdateUserHttpRequest_Param_preferred_menu_items = "preferred_menu_items[]";
	public static final String UpdateUserHttpRequest_Param_favourite_locations = "favourite_locations";

	public static final String UpdateUserHttpRequest_Param_wants_menu_notifications = "wants_menu_notifications";
	public static final String UpdateUserHttpRequest_Param_Android_token = "gcm_token";
	private static final String UpdateUserHttpRequest_Param_GCM_TOKEN_READABILITY = "gcm_token_readability";

	public static User updateuser(Context context, String gcmtoken, String first_name, String last_name, String email, String phone, ArrayList<String> preferred_menu_items,
			ArrayList<Integer> favourite_locations, Boolean wants_menu_notifications, Boolean email_unsubscribe, Boolean allow_push_notifications,
			Boolean offers_notification_unsubscribed) {

		// Built from the base API and a string resource, so the Context must be able to read the
		// app's resources.
		String complete_Api_Url = AppSpecificConstatnts.getBaseApi() + context.getString(R.string.API_User);

		HttpServiceInteractor myInteractor = new HttpServiceInteractor();

		HTTPMessenger httpMessanger;
		User user = null;

		List<NameValuePair> listPostParams = new ArrayList<NameValuePair>();

		// The readability flag is only sent alongside a token, and only when the doShowBadges
		// resource is true.
		if (gcmtoken != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_Android_token, gcmtoken));
			if(GalberiaApplication.getAppliation().getResources().getBoolean(R.bool.doShowBadges)) {
				listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_GCM_TOKEN_READABILITY, String.valueOf(1)));
			}
		}
		if (first_name != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_First_name, first_name));
		}

		if (last_name != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_Last_name, last_name));
		}

		if (email != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_email, email));
		}

		if (phone != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_phone, phone));
		}

		if (preferred_menu_items != null) {
			// Each non-null item is sent under the same "preferred_menu_items[]" key, e.g.
			// ["soup", null, "tea"] gives two pairs; an empty list sends nothing.
			for (int i = 0; i < preferred_menu_items.size(); i++) {
				if (preferred_menu_items.get(i) != null) {
					listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_preferred_menu_items, preferred_menu_items.get(i)));
				}
			}
		}

		// An empty list is sent as an empty value, which clears the favourites.
		if (favourite_locations != null) {
			String fav_items = getFavLocationsArray(favourite_locations);
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_favourite_locations, fav_items));
		}
		if (wants_menu_notifications != null) {
			// Booleans go out as "true" or "false" from toString.
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_wants_menu_notifications, wants_menu_notifications.toString()));
		}
		if (email_unsubscribe != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_email_unsubscribe, email_unsubscribe.toString()));
		}
		if (allow_push_notifications != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_allow_push_notifications, allow_push_notifications.toString()));
		}
		if (offers_notification_unsubscribed != null) {
			listPostParams.add(new BasicNameValuePair(UpdateUserHttpRequest_Param_unsubscribed, offers_notification_unsubscribed.toString()));
		}

		if (Util.hasInternetAccess(context)) {
			// The application context must be a GalberiaApplication for this cast; the token read
			// from it is sent with the PUT.
			httpMessanger = myInteractor.retrieveFeedsViaPut(complete_Api_Url, ((GalberiaApplication) context.getApplicationContext()).getAuthToken(), listPostParams);

			// On success the check-in time is cached and the check-in dirty flag set before the
			// reply is parsed, so both happen even if parsing then throws to the caller.
			if (httpMessanger.getSuccessStatus()) {
				CacheOnApp.getInstance().cacheCheckinTime();
				((GalberiaApplication) context.getApplicationContext()).setCheckinDirty(true);
				Gson gson = new Gson();
				user = gson.fromJson(httpMessanger.getResponseString(), User.class);
				// The parsed user is saved before it is returned, so later reads of the saved user
				// see the update.
				User.saveUpdatedUser(user);
			} else { // Update api failed..
				user = new User();
				user.setCreationStatus(false);
				// The raw response text becomes the error message, and the messenger is attached
				// for callers that need the full reply.
				user.setErrorMsg(httpMessanger.getResponseString());
				user.setHttpMessanger(httpMessanger);
			}
		} else { // Internet not available
			user = new User();
			user.setCreationStatus(false);
			// With no network the message comes from a string resource and no messenger is
			// attached, so getHttpMessanger gives null on this path.
			user.setErrorMsg(context.getString(R.string.no_network_access));
			user.setHttpMessanger(null);
		}

		return user;

	}

	/**
	 * Joins ids with commas and no spaces, for example [3, 17, 42] gives "3,17,42", and [] gives "".
	 */
	private static String getFavLocationsArray(ArrayList<Integer> favourite_locations) {
		String fav_locations = favourite_locations.isEmpty() ? "" : favourite_locations.get(0).toString();

		for (int i = 1; i < favourite_locations.size(); i++) {
			fav_locations = fav_locations + "," + String.valueOf(favourite_locations.get(i));

		}

		return fav_locations;
	}
}

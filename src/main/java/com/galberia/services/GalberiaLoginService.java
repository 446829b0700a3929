/*
 * Sends customer login, sign-up, refresh-login and forgot-password calls by building form
 * parameter maps and adding Volley requests to the shared queue from MyVolley. Each public method
 * returns as soon as the request is queued. The outcome arrives later through the supplied
 * listener (a User, or a String for the password call) or through the error listener. The sign-up
 * and Facebook overloads pass optional fields through putParamInMap, so null values are left out
 * of the request while empty strings are still sent.
 */
package com.galberia.services;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.galberia.application.MyVolley;
import com.galberia.models.User;
import com.galberia.requests.ForgotPasswordRequest;
import com.galberia.requests.LoginGalberiaRequest;
import com.galberia.requests.LoginGalberiaRequestRefersh;
import com.galberia.requests.SignUpGalberiaFacebookRequest;
import com.galberia.requests.SignUpGalberiaRequest;

import java.util.HashMap;
import java.util.Map;

public class GalberiaLoginService {

	/**
	 * Builds no parameter map; the request object gets only the context, the listeners and the
	 * login type, so whatever it sends is decided inside LoginGalberiaRequestRefersh.
	 */
	public static void performCustomerLoginRefersh(Context context, Response.Listener<User> listener, Response.ErrorListener errorListener, User.LoginType type) {
        RequestQueue queue = MyVolley.getRequestQueue();
        LoginGalberiaRequestRefersh<User> lRequest =  new LoginGalberiaRequestRefersh<User>(context, listener, errorListener, type);
        queue.add(lRequest);
	}

	/**
	 * Puts the three fields directly, without the null filter that sign-up uses. A null email,
	 * password or token is therefore stored in the map as a null value and handed to the request
	 * as it is.
	 */
	public static void performCustomerLogin(Context context, String email, String password, String gcmRegId, Response.Listener<User> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("user[email]", email);
        params.put("user[password]", password);
        params.put("user[gcm_token]", gcmRegId);
        RequestQueue queue = MyVolley.getRequestQueue();
        LoginGalberiaRequest<User> lRequest =  new LoginGalberiaRequest<User>(context, params, listener, errorListener);
        queue.add(lRequest);
	}

	/**
	 * Delegates to the fifteen-argument overload with birthday, anniversary, phone, address, zip,
	 * gender and card number all null, so only names, email, password and the push token can reach
	 * the request.
	 */
	public static void performCustomerSignUp(Context context, String fn, String ln, String email, String password, String gcmRegId, Response.Listener<User> listener, Response.ErrorListener errorListener) {
		performCustomerSignUp(context, fn, ln, email, password, null, null, null, null, null, null, gcmRegId, null, listener, errorListener);
	}


	/**
	 * Only non-null arguments become parameters. For example, a caller that passes null for gender
	 * sends no user[gender] key at all, rather than an empty one.
	 */
	public static void performCustomerSignUp(Context context, String firstName, String lastName, String email, String password, String birthday, 
			String anniversary, String phoneNumber, String adddress, String zip, String gender, String gcmRegId, String cardNumber,
			Response.Listener<User> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		putParamInMap("user[first_name]", firstName, params);
		putParamInMap("user[last_name]", lastName, params);
        putParamInMap("user[email]", email, params);
        putParamInMap("user[password]", password, params);
        // The same password is sent as its own confirmation, so the two values in the request
        // always match.
        putParamInMap("user[password_confirmation]", password, params);
		putParamInMap("user[birthday]", birthday, params);
		putParamInMap("user[anniversary]", anniversary, params);
		putParamInMap("user[phone]", phoneNumber, params);
		putParamInMap("user[address_line1]", adddress, params);
		putParamInMap("user[zip_code]", zip, params);
		putParamInMap("user[gender]", gender, params);

        // The token is added only when it has a non-whitespace character, so "  " is skipped; the
        // other fields pass blank strings through unchanged.
        if(gcmRegId != null && gcmRegId.trim().length() != 0) {
        	putParamInMap("user[gcm_token]", gcmRegId, params);
        }

        putParamInMap("user[card_number]", cardNumber, params);

        RequestQueue queue = MyVolley.getRequestQueue();
        SignUpGalberiaRequest<User> lRequest =  new SignUpGalberiaRequest<User>(context, params, listener, errorListener);
        queue.add(lRequest);
	}
	
	/**
	 * Same as the overload above plus a user[unsubscribed] flag, which is also dropped when null;
	 * when a field is added, keep the two key lists in step.
	 */
	public static void performCustomerSignUp(Context context, String firstName, String lastName, String email, String password, String birthday, 
			String anniversary, String phoneNumber, String adddress, String zip, String gender, String gcmRegId, String cardNumber,String unsubscribed,
			Response.Listener<User> listener, Response.ErrorListener errorListener) {
		Map<String, String> params = new HashMap<String, String>();
		putParamInMap("user[first_name]", firstName, params);
		putParamInMap("user[last_name]", lastName, params);
		putParamInMap("user[email]", email, params);
		putParamInMap("user[password]", password, params);
		putParamInMap("user[password_confirmation]", password, params);
		putParamInMap("user[birthday]", birthday, params);
		putParamInMap("user[anniversary]", anniversary, params);
		putParamInMap("user[phone]", phoneNumber, params);
		putParamInMap("user[address_line1]", adddress, params);
		putParamInMap("user[zip_code]", zip, params);
		putParamInMap("user[gender]", gender, params);
		putParamInMap("user[unsubscribed]", unsubscribed, params);
		
		if(gcmRegId != null && gcmRegId.trim().length() != 0) {
        		putParamInMap("user[gcm_token]", gcmRegId, params);
 	     }
		
		putParamInMap("user[card_number]", cardNumber, params);
		
		RequestQueue queue = MyVolley.getRequestQueue();
		SignUpGalberiaRequest<User> lRequest =  new SignUpGalberiaRequest<User>(context, params, listener, errorListener);
		queue.add(lRequest);
	}

	/**
	 * Sends the caller's map unchanged, with no key prefixing and no null filtering. The caller
	 * must therefore supply keys in the user[...] form that the other overloads build.
	 */
	public static void performCustomerSignUp(Context context, Map<String, String> params, Response.Listener<User> listener, Response.ErrorListener errorListener) {
        RequestQueue queue = MyVolley.getRequestQueue();
        SignUpGalberiaRequest<User> lRequest =  new SignUpGalberiaRequest<User>(context, params, listener, errorListener);
        queue.add(lRequest);

	}
	
	/**
	 * Facebook sign-up uses unprefixed keys such as first_name, fb_uid and access_token, and a
	 * different request class. First and last names default to "", so those two keys are always
	 * present even when null is passed.
	 */
	public static void performFacebookSignUp(Context context, String firstName, String lastName, String email, 
			String birthday, String fbAccessToken, String fbUserId, String gcmRegId, 
			String cardNumber, Response.Listener<User> listener, Response.ErrorListener errorListener) {
		
		Map<String, String> params = new HashMap<String, String>();
		lastName = null == lastName ? "" : lastName;
		putParamInMap("first_name", null == firstName ? "" : firstName, params);
		putParamInMap("last_name", lastName, params);
		
		if(gcmRegId != null && gcmRegId.trim().length() != 0) {
	 		putParamInMap("gcm_token", gcmRegId, params);
	 	}
		putParamInMap("email", email, params); 
		putParamInMap("fb_uid", fbUserId, params); 
		putParamInMap("access_token", fbAccessToken, params);
		putParamInMap("birthday", birthday, params);
		putParamInMap("card_number", cardNumber, params);
	
		
		RequestQueue queue = MyVolley.getRequestQueue();
          SignUpGalberiaFacebookRequest<User> lRequest =  new SignUpGalberiaFacebookRequest<User>(context, params, listener, errorListener);
          queue.add(lRequest);
	}
	
	/**
	 * Same as the overload above, but it also adds a phone parameter when phoneNumber is not null.
	 */
	public static void performFacebookSignUp(Context context, String firstName, String lastName, String email, 
			String birthday, String fbAccessToken, String fbUserId, String gcmRegId, 
			String cardNumber,String phoneNumber, Response.Listener<User> listener, Response.ErrorListener errorListener) {
		
		Map<String, String> params = new HashMap<String, String>();
		lastName = null == lastName ? "" : lastName;
		putParamInMap("first_name", null == firstName ? "" : firstName, params);
		putParamInMap("last_name", lastName, params);
		
		if(gcmRegId != null && gcmRegId.trim().length() != 0) {
	 		putParamInMap("gcm_token", gcmRegId, params);
	 	}
		putParamInMap("email", email, params); 
		putParamInMap("fb_uid", fbUserId, params); 
		putParamInMap("access_token", fbAccessToken, params);
		putParamInMap("birthday", birthday, params);
		putParamInMap("card_number", cardNumber, params);
		
		if(null != phoneNumber)  {
			putParamInMap("phone", phoneNumber, params);
		}
	
		
		RequestQueue queue = MyVolley.getRequestQueue();
          SignUpGalberiaFacebookRequest<User> lRequest =  new SignUpGalberiaFacebookRequest<User>(context, params, listener, errorListener);
          queue.add(lRequest);
	}

	/**
	 * With a null value nothing is added and any earlier entry for the key stays as it is; an
	 * empty string is stored like any other value.
	 */
	private static void putParamInMap(String key, String val, Map<String, String> params) {
		if(null != val) {
			params.put(key, val);
		}
	}

	/**
	 * The body string goes to ForgotPasswordRequest as given, and the listener receives the
	 * response as a String rather than a User.
	 */
	public static void sendPassword(String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue queue = MyVolley.getRequestQueue();
        ForgotPasswordRequest<String> lRequest =  new ForgotPasswordRequest<String>(body, listener, errorListener);
        queue.add(lRequest);

	}

}

/*
 * Builds a Volley GET request that reports the app's version code, the OS release and the device
 * maker and model as query parameters on the version endpoint. The URL is built by a static helper
 * before the superclass constructor runs, and retry timeout and count come from integer resources.
 * The response body is decoded with the charset from its headers, parsed by Gson into the caller's
 * type, and handed to a listener through a cast to Version_Notes.
 */
package com.galberia.requests;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.galberia.R;
import com.galberia.models.Version_Notes;
import com.galberia.services.ApiHandler;
import com.galberia.utilities.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VersionRequest<T> extends Request<T>{

	private final Gson mGson;
	private Listener<Version_Notes> listener;
	private Type type;
	private Priority priority = Priority.NORMAL;
	
	public VersionRequest(Context context, Type type,
			Listener<Version_Notes> listener, ErrorListener errorListener, Priority priority) {
		// getDetailedUrl is static because Java allows no instance members to be used before
		// super() returns.
		super(Method.GET, getDetailedUrl(context), errorListener);
		this.priority = priority;
		this.listener = listener;
		mGson = new Gson();
		this.priority = priority;
		this.type = type;
		// Timeout (milliseconds) and retry count come from app resources; the backoff multiplier
		// is Volley's default.
		setRetryPolicy(new DefaultRetryPolicy(
				context.getResources().getInteger(R.integer.api_timeout), 
				context.getResources().getInteger(R.integer.api_max_retries), 
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	private static String getDetailedUrl(Context context) {
		String version = null;
		// If the package lookup fails, version stays null and the "version" parameter is left out
		// of the URL by the check below.
		try {
			version = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		List<NameValuePair> listPostParams = new ArrayList<NameValuePair>();
		if (version != null) {
			listPostParams.add(new BasicNameValuePair("version", version));	
		}
		listPostParams.add(new BasicNameValuePair("os", android.os.Build.VERSION.RELEASE));
		listPostParams.add(new BasicNameValuePair("model", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL));
		// Joins the three parameters onto the version endpoint, for example version, os and model
		// for a device whose manufacturer and model are joined with one space.
		String url=  Util.getUrlWithParams(ApiHandler.getInstance().getApiVersion(), listPostParams);
		return url;
	}
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Util.addAnalyticHeader(null);
    }

	@Override
	public Priority getPriority() {
		return this.priority;
	}
	
    public void setPriority(Priority priority) {
        this.priority = priority;
    }


	@Override
	protected void deliverResponse(T response) {
		if(this.listener != null){
			// The parsed value is passed on through a cast to Version_Notes, so the Type given to
			// the constructor has to describe that class.
			listener.onResponse((Version_Notes)response);
		}
	}


	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
		Response<T> elem = null;
		try {
            // parseCharset reads the charset from the Content-Type header and falls back to
            // Volley's default when none is given.
            String json = new String(
            		networkResponse.data,
                    HttpHeaderParser.parseCharset(networkResponse.headers));
         // parseCacheHeaders turns the response headers into the cache entry Volley stores
         // alongside the parsed object.
         elem = (Response<T>) Response.success(mGson.fromJson(json, type),
                 HttpHeaderParser.parseCacheHeaders(networkResponse));
      } catch (Exception e) {
      	e.printStackTrace();
          elem =  Response.error(new ParseError(e));
      }

      return elem;
	}
}

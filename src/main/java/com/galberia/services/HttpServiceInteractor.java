/*
 * Sends GET requests, form or multipart POST requests and form PUT requests, building a fresh
 * Apache HTTP client for each call and wrapping each outcome in an HTTPMessenger. Every request
 * method sets a socket timeout from timeoutSocket, adds the headers from Util.getApiHeader(null),
 * executes the request and passes the response to handleApiResponse. handleApiResponse reads the
 * body through generateString and records any failure. An exception inside a request's try block
 * becomes a failed messenger carrying the technical-issue string. Each request is aborted in
 * finally after its body has been read.
 */
package com.galberia.services;

import android.util.Log;

import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.models.HTTPMessenger;
import com.galberia.utilities.GalberiaHttpClient;
import com.galberia.utilities.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpServiceInteractor {

	/**
	 * Socket read timeout in milliseconds (35 seconds). HttpConnectionParams.setSoTimeout applies
	 * it to every client this class builds.
	 */
	private int timeoutSocket = 35000;

	public HttpServiceInteractor() {
		String mHeaderValue = GalberiaApplication.getAppliation().getString(R.string.http_header_value);

        // Construction fails fast with a NullPointerException when the http_header_value string
        // resource is null, empty or only whitespace. The empty branch means a non-blank value is
        // accepted and not otherwise used here.
        if (mHeaderValue != null && (!mHeaderValue.trim().equals("")))
        {
            
        }
        else
        {
            throw new NullPointerException("Galberia says : Please specify "+ "HTTP_HEADER_VALUE" + " for Application in AppSpecificConstatnts file");
        }
	}

	public HTTPMessenger getDataFromServer(String url) {
		HTTPMessenger httpMsgr = null;
		try {
			// Returns null only if retrieveFeeds throws instead of returning, since the exception
			// is printed and swallowed here.
			httpMsgr = retrieveFeeds(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpMsgr;
	}

	public HTTPMessenger getDataFromServer(String url, String accessToken) {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// The token goes in as an Authorization pair. retrieveFeeds appends the API headers to
		// this same list, so Authorization is added to the request first.
		nameValuePair.add(new BasicNameValuePair("Authorization", accessToken));
		HTTPMessenger httpMsgr = null;
		try {
			httpMsgr = retrieveFeeds(url, nameValuePair);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return httpMsgr;
	}

	public HTTPMessenger retrieveFeeds(String urlString) throws IllegalArgumentException, IOException {
	    
	    HttpGet httpget = null;

		HTTPMessenger resultMessage = new HTTPMessenger();
		GalberiaHttpClient dUtilsHttpClient = new GalberiaHttpClient();
		DefaultHttpClient httpClient = (DefaultHttpClient) dUtilsHttpClient.getHttpClient();
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// setParams gives the client this new parameter set, which holds only the socket timeout.
		httpClient.setParams(httpParameters);
		try {

			httpget = new HttpGet(urlString);

			// Headers come only from Util.getApiHeader(null), so this overload sends no
			// Authorization header of its own.
			List<NameValuePair> nameValuePair = Util.getApiHeader(null);
			for (NameValuePair nvp : nameValuePair) {
				httpget.addHeader(nvp.getName(), nvp.getValue());
			}

			HttpResponse response = httpClient.execute(httpget);
			// handleApiResponse reads the whole body before finally aborts the request, so the
			// abort only releases the connection.
			resultMessage = handleApiResponse(urlString, resultMessage, response);

		} catch (Exception e) {
			// This catch replaces any partial result with a failure carrying the technical-issue
			// string. Unlike the other request methods, it prints no stack trace.
			resultMessage.setSuucessStatus(false);
			resultMessage.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		} finally {
			if (httpget != null)
				httpget.abort();
		}
		return resultMessage;
	}

	public HTTPMessenger retrieveFeeds(String urlString, List<NameValuePair> nameValuePair) // key : value
	{
		HttpGet httpget = null;

		HTTPMessenger resultMessage = new HTTPMessenger();
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		GalberiaHttpClient gUtilsHttpClient = new GalberiaHttpClient();
		DefaultHttpClient httpClient = (DefaultHttpClient) gUtilsHttpClient.getHttpClient();
		httpClient.setParams(httpParameters);

		try {

			httpget = new HttpGet(urlString);

			// A null list is replaced, so caller headers are optional. A non-null list is changed
			// in place, because the API headers are appended to the caller's own list.
			if (nameValuePair == null)
				nameValuePair = new ArrayList<>();

			nameValuePair.addAll(Util.getApiHeader(null));

			for (NameValuePair nvp : nameValuePair) {

				httpget.addHeader(nvp.getName(), nvp.getValue());

			}

			HttpResponse response = httpClient.execute(httpget);
			resultMessage = handleApiResponse(urlString, resultMessage, response);
		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setSuucessStatus(false);
			resultMessage.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		} finally {
			if (httpget != null)
				httpget.abort();
		}
		return resultMessage;
	}

	/*
	 * Http call for POST to the server return : HttpMessenger
	 */
	public HTTPMessenger retrieveFeedsViaPost(String url, List<NameValuePair> nameValuePair, String accessToken) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		GalberiaHttpClient gUtilsHttpClient = new GalberiaHttpClient();
		DefaultHttpClient httpClient = (DefaultHttpClient) gUtilsHttpClient.getHttpClient();
		httpClient.setParams(httpParameters);

		HttpPost httpPost = null;
		HTTPMessenger resultMessage = new HTTPMessenger();
		try {
			httpPost = new HttpPost(url);

			// A null, empty or whitespace-only token such as "  " adds no Authorization header.
			// Any other token is sent exactly as given, with no prefix added.
			if (accessToken != null && accessToken.trim().length() != 0) {
				httpPost.addHeader("Authorization", accessToken);
			}

			List<NameValuePair> apiHeaders = Util.getApiHeader(null);
			for (NameValuePair nvp : apiHeaders) {
				httpPost.addHeader(nvp.getName(), nvp.getValue());
			}
			// Form-encodes the pairs as the body in UTF-8, so ("a","1") and ("b","x y") are sent
			// as a=1&b=x+y.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

			HttpResponse response = httpClient.execute(httpPost);
			resultMessage = handleApiResponse(url, resultMessage, response);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			resultMessage.setSuucessStatus(false);
			resultMessage.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			resultMessage.setSuucessStatus(false);
			resultMessage.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setSuucessStatus(false);
			resultMessage.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		} finally {
			if (httpPost != null)
				httpPost.abort();
		}
		return resultMessage;
	}

	/*
	 * Http call for POST to the server return : HttpMessenger
	 */
	public HTTPMessenger retrieveFeedsViaPost(String url, MultipartEntity multipartEntity, String accessToken) {
		HTTPMessenger resultMessage = new HTTPMessenger();
		HttpPost httpPost = null;
		GalberiaHttpClient gUtilsHttpClient = new GalberiaHttpClient();
		DefaultHttpClient httpClient = (DefaultHttpClient) gUtilsHttpClient.getHttpClient();
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpClient.setParams(httpParameters);
		try {
			httpPost = new HttpPost(url);

			if (accessToken != null && accessToken.trim().length() != 0) {
				httpPost.addHeader("Authorization", accessToken);
			}

			List<NameValuePair> apiHeaders = Util.getApiHeader(null);
			for (NameValuePair nvp : apiHeaders) {
				httpPost.addHeader(nvp.getName(), nvp.getValue());
			}
			// The caller's multipart entity is sent as built, and the entity itself supplies its
			// content type and boundary.
			httpPost.setEntity(multipartEntity);

			HttpResponse response = httpClient.execute(httpPost);
			resultMessage = handleApiResponse(url, resultMessage, response);

		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setSuucessStatus(false);
			resultMessage.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		}

		finally {
			if (httpPost != null)
				httpPost.abort();
		}
		return resultMessage;

	}

	/*
	 * Http call for PUT to the server return : HttpMessenger
	 */
	public HTTPMessenger retrieveFeedsViaPut(String url, String accessToken, List<NameValuePair> nameValuePair) {
		GalberiaHttpClient dUtilsHttpClient = new GalberiaHttpClient();
		DefaultHttpClient httpClient = (DefaultHttpClient) dUtilsHttpClient.getHttpClient();
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpClient.setParams(httpParameters);
		HttpPut httpput = null;

		HTTPMessenger resultMessage = new HTTPMessenger();
		try {
			httpput = new HttpPut(url);
			if (accessToken != null && accessToken.trim().length() != 0) {
				httpput.addHeader("Authorization", accessToken);
			}

			List<NameValuePair> apiHeaders = Util.getApiHeader(null);
			for (NameValuePair nvp : apiHeaders) {
				httpput.addHeader(nvp.getName(), nvp.getValue());
			}

			// Uses the same form encoding as the list-based POST; only the HTTP method differs.
			// Note that in this signature the token comes before the list.
			httpput.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse response = httpClient.execute(httpput);
			resultMessage = handleApiResponse(url, resultMessage, response);

		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setSuucessStatus(false);
			resultMessage.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		}

		finally {
			if (httpput != null)
				httpput.abort();
		}
		return resultMessage;

	}

	/**
	 * Fills in and returns the messenger it is given. On a 200 or 201 with a body, it sets neither
	 * the status code nor the success flag, leaving whatever the caller's new HTTPMessenger
	 * already holds.
	 */
	private HTTPMessenger handleApiResponse(String url, HTTPMessenger httpMessenger, HttpResponse response) {
		String responseData = null;
		try {
			int httpStatus = response.getStatusLine().getStatusCode();

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				responseData = generateString(instream);
			}
			// The body is stored before the status check, so error responses keep their body too.
			// For example, a 404 with body "not found" yields the response string "not found\n",
			// status code 404 and success false.
			httpMessenger.setResponseString(responseData);

			// A 200 or 201 with no entity, or with a body cut short, still counts as a failure,
			// with the status code recorded.
			if (httpStatus == HttpStatus.SC_OK || httpStatus == HttpStatus.SC_CREATED) {

				if (responseData == null) {
					httpMessenger.setHttpStatusCode(httpStatus);
					httpMessenger.setSuucessStatus(false);
				}

			} else {

				// Only non-2xx statuses other than 200 and 201 are logged, tagged with the class's
				// simple name and the requested URL; a 204, for instance, also lands here.
				Log.w(this.getClass().getSimpleName(), "Error " + httpStatus + " for URL " + url);
				httpMessenger.setHttpStatusCode(httpStatus);
				httpMessenger.setSuucessStatus(false);

			}
		} catch (UnknownHostException ue) {
			// An UnknownHostException raised while reading the response maps to the
			// no-network-access message. One thrown by execute is caught by the calling method
			// instead and gets the technical-issue string.
			httpMessenger.setSuucessStatus(false);
			httpMessenger
					.setResponseString(GalberiaApplication.getAppliation().getString(R.string.no_network_access));
		} catch (Exception e) {
			httpMessenger.setSuucessStatus(false);
			httpMessenger.setResponseString(GalberiaApplication.getAppliation().getString(R.string.str_TechnicalIssue));
		}
		return httpMessenger;
	}

	/**
	 * Each line gets "\n" appended, so "a\nb" comes back as "a\nb\n" and an empty body as "". A
	 * read error returns null. Bytes are decoded with the platform default charset.
	 */
	private String generateString(InputStream in) {
		// The reader wraps the entity stream directly, so the content is read exactly once, line
		// by line.
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader buffer = new BufferedReader(reader);
		StringBuilder sb = new StringBuilder();
		String cur = null;
		try {
			while ((cur = buffer.readLine()) != null) {
				sb.append(cur + "\n");
			}
		} catch (IOException e) {

			e.printStackTrace();
			sb = null;
		}
		try {
			// The stream is closed whether or not reading failed. A close error is only printed
			// and does not change the returned value.
			in.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return (sb == null ? null : sb.toString());
	}

}

package com.galberia.utilities;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Gives the HttpClient the synchronous calls of HttpServiceInteractor use.
 */
public class GalberiaHttpClient {

	public HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}
}

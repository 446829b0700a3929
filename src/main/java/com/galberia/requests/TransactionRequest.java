/*
 * Fetches one transaction by its id and delivers it as a TransactionDetail, queued at high
 * priority.
 */
package com.galberia.requests;

import android.content.Context;

import com.android.volley.Response;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.models.TransactionDetail;

/**
 * GET of one of the signed-in user's point-of-sale transactions.
 */
public class TransactionRequest extends GalberiaGsonRequest<TransactionDetail> {

	public TransactionRequest(Context context, String transactionId, Response.Listener<TransactionDetail> listener,
			Response.ErrorListener errorListener) {
		// The address is the base API, the transactions path, "/" and the id as given, unencoded,
		// e.g. id "7" ends in ".../7".
		super(context, Method.GET, AppSpecificConstatnts.getBaseApi() + AppSpecificConstatnts.API_Transactions + "/"
				+ transactionId, TransactionDetail.class, listener, errorListener, Priority.HIGH);
	}
}

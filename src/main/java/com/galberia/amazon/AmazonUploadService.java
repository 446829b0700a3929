/*
 * Uploads a media file to an S3 bucket, signs a 7-day download URL for it and hands that URL on.
 * onCreate builds the S3 client from credentials on the current card. onHandleIntent reads the
 * intent extras and follows one of two paths. The receipt-image path takes a file path, stores it
 * under a date-based key and broadcasts the URL. The other path resolves a content Uri, stores it
 * under the checkin id and reports the URL to the server through notifyServer. On the receipt
 * path, failures are broadcast as an error.
 */
package com.galberia.amazon;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galberia.R;
import com.galberia.application.GalberiaApplication;
import com.galberia.base.GalberiaFeedbackActivity;
import com.galberia.config.AppSpecificConstatnts;
import com.galberia.models.CheckinDetails;
import com.galberia.requests.VolleyErrorHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AmazonUploadService extends IntentService {

	/**
	 * Built once in onCreate and left null when the card lacks a key or secret, so a later
	 * putObject throws and lands in the generic catch.
	 */
	private AmazonS3Client s3Client;
	/**
	 * Reset from every intent's extras; it picks the key format, the content-type source, how the
	 * result is delivered and whether failures are broadcast.
	 */
	private static boolean receipt_image_upload = false;
	/**
	 * Set per intent and read later by notifyServer; the IntentService handles one intent at a
	 * time on its worker thread.
	 */
	private String checkinId;
	private GalberiaFeedbackActivity.ContentType contentType;
	private String s3BucketName;

	public AmazonUploadService() {
		super("galberia-amazon-upload");

	}

	@Override
	public void onCreate() {
		super.onCreate();
		setS3Client();
	}

	/**
	 * Any exception here, such as a missing current card, is printed and swallowed, leaving the
	 * client unset; the endpoint override applies only when AppSpecificConstatnts supplies one.
	 */
	private void setS3Client() {
		try {
			final String key = GalberiaApplication.getAppliation().getCurrentCard().getAwsAccessKeyId();
			final String secret = GalberiaApplication.getAppliation().getCurrentCard().getAwsSecretAccessKey();
			if(key!=null && secret!=null){
				s3Client = new AmazonS3Client(new BasicAWSCredentials(key, secret));
				if (AppSpecificConstatnts.getS3Endpoint() != null) s3Client.setEndpoint(AppSpecificConstatnts.getS3Endpoint());
			}else{
				Log.e("AmazonUploadService", "Amazon Key is null from dashboard.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try {
			// A missing extras bundle throws here and is caught by the generic handler below.
			receipt_image_upload = intent.getExtras().getBoolean(getString(R.string.bool_image_upload));
			String mediaFilePath;
			if (receipt_image_upload) {
				mediaFilePath = (String) intent.getExtras().get(getString(R.string.media_uri));
				checkinId = (String) intent.getExtras().get(getString(R.string.s3_checkin_id));
				contentType = GalberiaFeedbackActivity.ContentType.IMAGE;
			} else {
				// On this path the media extra is a Uri, so it is resolved to a filesystem path
				// before upload.
				mediaFilePath = getPathFromContentUri((Uri) intent.getExtras().get("EXTRA_Media_Uri"));
				checkinId = intent.getExtras().get("EXTRA_Checkin_Id").toString();
				contentType = (GalberiaFeedbackActivity.ContentType) intent.getExtras().get("EXTRA_Content_Type");
			}
			// getBucketName always falls back to a package-based name, so the value is non-null.
			this.s3BucketName = getBucketName().trim();
			String fileName = null;
			// get date as filename in case of bill image;
			if (receipt_image_upload) {
				try {
					// The receipt key is a yyyyMMdd folder, then the user id directly followed by
					// the current millis; user 42 at millis 1234 gives <date>/421234. If this
					// throws, fileName keeps whatever was assigned so far.
					fileName = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
					fileName = fileName + File.separator
							+ GalberiaApplication.getAppliation().getCurrentUser().getUserId() + System.currentTimeMillis();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				fileName = checkinId;
			}
			// Blocking upload of the whole file; it runs on the service's worker thread.
			PutObjectRequest por = new PutObjectRequest(s3BucketName, fileName, new File(mediaFilePath));
			s3Client.putObject(por);

			// The override makes the signed URL's response carry the MIME type that
			// ContentResolver reports for the source.
			ResponseHeaderOverrides override = new ResponseHeaderOverrides();
			if (receipt_image_upload) {
				override.setContentType(getUriType(Uri.parse(mediaFilePath)));
			} else {
				override.setContentType(getUriType((Uri) intent.getExtras().get("EXTRA_Media_Uri")));
			}

			java.util.Date expiration = new java.util.Date();
			long msec = expiration.getTime();
			// The expiry is the current time plus 7 days, the most a SigV4 presigned URL allows.
			msec += 7L * 24 * 60 * 60 * 1000;
			// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms added to now.
			expiration.setTime(msec);
			GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(s3BucketName, fileName);
			urlRequest.setExpiration(expiration);
			urlRequest.setResponseHeaders(override);
			URL url = s3Client.generatePresignedUrl(urlRequest);
			// Success and failure use the same action and URL extra key; receivers tell them apart
			// by the proceed flag, which is true here and false in errorInUploadingMedia.
			if (receipt_image_upload) {
				Intent receipt_Intent = new Intent();
				receipt_Intent.setAction(getString(R.string.url_receiver_action));
				receipt_Intent.putExtra(getString(R.string.receipt_image_url), url.toString());
				receipt_Intent.putExtra(getString(R.string.bool_procced_checkin), true);
				sendBroadcast(receipt_Intent);
			} else {
				notifyServer(url.toString());

			}

		} catch (AmazonServiceException ase) {
			// Only the receipt path reports failure; feedback uploads that fail are just printed.
			if (receipt_image_upload) {
				errorInUploadingMedia();
			}
			ase.printStackTrace();
		} catch (AmazonClientException ace) {
			if (receipt_image_upload) {
				errorInUploadingMedia();
			}
			ace.printStackTrace();
		} catch (Exception e) {
			if (receipt_image_upload) {
				errorInUploadingMedia();
			}
			e.printStackTrace();
		}

	}

	/**
	 * <pre>
	 * broadcast that uploading media failed
	 * </pre>
	 */
	private void errorInUploadingMedia() {
		// The error string takes the place of the URL, so receivers reading only the URL extra get
		// that text.
		Intent intent = new Intent();
		intent.setAction(getString(R.string.url_receiver_action));
		intent.putExtra(getString(R.string.receipt_image_url), getString(R.string.error_in_url));
		intent.putExtra(getString(R.string.bool_procced_checkin), false);
		sendBroadcast(intent);
	}

	/**
	 * Decodes at inSampleSize 4, so each side shrinks fourfold (4000x3000 becomes 1000x750). It
	 * re-encodes as JPEG at quality 75 into the cache dir under the source's last path segment. If
	 * decoding fails or memory runs out, the original path is returned.
	 */
	private String deScalImage(String filePath) {
		try {
			final InputStream imageStream = new FileInputStream(new File(filePath));

			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 4;

			Bitmap bmp = BitmapFactory.decodeStream(imageStream, null, option);
			int quality = 75;
			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

			// save to a file in the cache directory
			String path = getCacheDir().getAbsolutePath() + File.separator + Uri.parse(filePath).getLastPathSegment();
			bmp.compress(compressFormat, quality, new FileOutputStream(path));

			// return the path
			if (path != null) {
				filePath = path;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filePath;
	}

	/**
	 * For IMAGE the URL goes in the image slot with an empty video slot; for VIDEO it is the
	 * reverse. Any other content type, including null, sends nothing, and both listeners only log.
	 */
	protected void notifyServer(String imageUrl) {
		Response.Listener<String> successListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response notifyServer:-", response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error", VolleyErrorHelper.getMessage(error, AmazonUploadService.this));
			}
		};
		if (contentType == GalberiaFeedbackActivity.ContentType.IMAGE)
			CheckinDetails.updateFeedbackRequestAmazon(AmazonUploadService.this, checkinId, imageUrl, "",
					successListener, errorListener);
		else if (contentType == GalberiaFeedbackActivity.ContentType.VIDEO)
			CheckinDetails.updateFeedbackRequestAmazon(AmazonUploadService.this, checkinId, "", imageUrl,
					successListener, errorListener);
	
	}

	/**
	 * The card's trimmed bucket name wins when non-blank. Otherwise the package name is used, with
	 * ".staging" appended unless the base API equals the production API string; for example,
	 * com.galberia off production gives com.galberia.staging.
	 */
	private String getBucketName() {
		GalberiaApplication mApplication = (GalberiaApplication) this.getApplicationContext();
		String bucketName = null;
		if (mApplication != null && mApplication.getCurrentCard() != null
				&& mApplication.getCurrentCard().getAwsBucketName() != null
				&& mApplication.getCurrentCard().getAwsBucketName().trim().length() > 0) {
			bucketName = mApplication.getCurrentCard().getAwsBucketName().trim();
		}
		if (bucketName == null || bucketName.length() <= 0) {
			if (AppSpecificConstatnts.getBaseApi().equals(getString(R.string.BASE_PRODUCTION_API))) {
				bucketName = getApplication().getPackageName();
			} else {
				bucketName = getApplication().getPackageName() + ".staging";
			}
		}
	
		return bucketName;
	}

	private String getPathFromContentUri(Uri contentUri) {
		String filePath = contentUri.getPath();
		if (contentUri.toString().startsWith("content://")) {
			// resolve path using content provider
			Cursor cursor = null;
			try {
				String[] proj = { MediaStore.Images.Media.DATA };

				ContentResolver cr = getApplicationContext().getContentResolver();

				cursor = cr.query(contentUri, proj, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					filePath = cursor.getString(0);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return filePath;
	}

	/**
	 * Returns null when the resolver knows no type for the Uri.
	 */
	protected String getUriType(Uri uri) {
		ContentResolver cR = getContentResolver();
		String type = cR.getType(uri);
		return type;
	}
	
}

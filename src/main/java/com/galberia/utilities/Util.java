package com.galberia.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galberia.R;
import com.galberia.application.GalberiaApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Small helpers shared by the framework's screens and requests.
 */
public class Util {

	/** Header that names the app to the backend; its value is R.string.http_header_value. */
	public static final String HEADER_APP = "X-Galberia-App";

	public static boolean hasInternetAccess(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideKeypad(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeypad(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			view.requestFocus();
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * The url with the parameters URL-encoded after a "?", e.g. "u?a=1&b=x+y".
	 */
	public static String getUrlWithParams(String url, List<NameValuePair> params) {
		StringBuilder builder = new StringBuilder(url);
		String separator = url.contains("?") ? "&" : "?";
		try {
			for (NameValuePair pair : params) {
				builder.append(separator).append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				separator = "&";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * The headers a Volley request sends: the app header and the device's platform and model,
	 * added to the given map (a new one for null).
	 */
	public static Map<String, String> addAnalyticHeader(Map<String, String> headers) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		for (NameValuePair pair : getApiHeader(null)) {
			headers.put(pair.getName(), pair.getValue());
		}
		headers.put("X-Device-Os", "Android " + Build.VERSION.RELEASE);
		headers.put("X-Device-Model", Build.MANUFACTURER + " " + Build.MODEL);
		return headers;
	}

	/**
	 * The headers the HttpClient calls send, added to the given list (a new one for null).
	 */
	public static List<NameValuePair> getApiHeader(List<NameValuePair> headers) {
		if (headers == null) {
			headers = new ArrayList<NameValuePair>();
		}
		headers.add(new BasicNameValuePair(HEADER_APP,
				GalberiaApplication.getAppliation().getString(R.string.http_header_value)));
		return headers;
	}

	public static double roundOffDecimalValueUpto2digits(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The number in the text rounded to two decimals, e.g. "12.345" gives "12.35".
	 */
	public static String roundOffDecimalValueUpto2(String value) {
		return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Plain text of the number that parses back, e.g. 12.5 gives "12.5" and 3.0 gives "3".
	 */
	public static String convertDoubleToString(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	public static boolean isEmptyString(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static void showAlert(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
	}

	/**
	 * Opens the mail app with a message to the support address.
	 */
	public static void startEmailActivity(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + activity.getString(R.string.support_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.str_need_help));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.str_need_help)));
	}

	/**
	 * The file path behind a content URI, or null when the provider gives none.
	 */
	public static String getPathFromContentUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The image behind the URI, scaled down by powers of two to about 140 pixels a side.
	 */
	public static Bitmap decodeUri(Uri uri, Context context) throws FileNotFoundException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, bounds);
		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= 140 && bounds.outHeight / (scale * 2) >= 140) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, options);
	}

	/**
	 * A new, not yet written image file in the app's pictures folder; null when there is no such
	 * folder.
	 */
	public static File getOutputMediaFile(Context context) {
		File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			return null;
		}
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return new File(dir, "IMG_" + stamp + ".jpg");
	}

	/**
	 * The screen size and density, e.g. "1080x1920 (2.0)".
	 */
	public static String getDeviceResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels + " (" + metrics.density + ")";
	}
}

package com.galberia.services;

import com.galberia.application.GalberiaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Raw server answers kept as files in the app's cache folder, one file a key.
 */
public class CacheOnApp {

	private static final String KEY_CHECKIN_TIME = "checkin_time";

	private static CacheOnApp mInstance;

	public static synchronized CacheOnApp getInstance() {
		if (mInstance == null) {
			mInstance = new CacheOnApp();
		}
		return mInstance;
	}

	private File file(String key) {
		return new File(GalberiaApplication.getAppliation().getCacheDir(), key);
	}

	public synchronized void cache(String data, String key) {
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cache(boolean value, String key) {
		cache(String.valueOf(value), key);
	}

	/**
	 * Keeps the time of the last check-in.
	 */
	public void cacheCheckinTime() {
		cache(String.valueOf(System.currentTimeMillis()), KEY_CHECKIN_TIME);
	}

	/**
	 * Null when nothing is cached under the key.
	 */
	public synchronized String fetch(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

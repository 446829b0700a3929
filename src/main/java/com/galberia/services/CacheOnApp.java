/*
 * Stores strings as UTF-8 files named by key in the app's cache folder and reads them back,
 * through one lazily made instance. cache and fetch are synchronized, so on that instance a write
 * and a read of the same key never interleave. Failures are printed and swallowed: a failed write
 * gives the caller no sign, and a failed read gives null.
 */
package com.galberia.services;

import com.galberia.application.GalberiaApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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

	/**
	 * The key is the file name as it stands, so a key holding "/" would name a path below the
	 * cache folder.
	 */
	private File file(String key) {
		return new File(GalberiaApplication.getAppliation().getCacheDir(), key);
	}

	public synchronized void cache(String data, String key) {
		FileOutputStream out = null;
		try {
			// Opening the stream empties any earlier file, so each write replaces the whole value.
			out = new FileOutputStream(file(key));
			out.write(data.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * Stored as the text "true" or "false".
	 */
	public void cache(boolean value, String key) {
		cache(String.valueOf(value), key);
	}

	/**
	 * Keeps the time of the last check-in.
	 */
	public void cacheCheckinTime() {
		// Saved as the current epoch milliseconds written out as decimal text.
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
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file's length at this moment, and the loop keeps
			// reading until it is full.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

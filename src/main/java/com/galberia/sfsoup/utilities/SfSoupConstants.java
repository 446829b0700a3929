/*
 * Holds the cached image directory name, the app's drawable resource prefix, and four distinct
 * activity request codes so that returned results can be told apart.
 */
package com.galberia.sfsoup.utilities;

public class SfSoupConstants {
	public static final String DIR_CACHED_IMAGE = "Galberia_Dir";
	public static final String DIRECTORY_DRAWABLE = "com.galberia.sfsoup:drawable/";
	
	public static final int SOUP_CATEGORY_SELECTION_REQUEST_CODE = 520;
	public static final int SOUP_SELECTION_REQUEST_CODE = 530;
	public static final int EDIT_LOCATION_REQUEST_CODE = 540;
	public static final int EDIT_SOUP_REQUEST_CODE = 550;
}

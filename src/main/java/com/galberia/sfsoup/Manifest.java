/*
 * Holds the app's custom permission names as string constants inside a nested permission class.
 */
package com.galberia.sfsoup;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galberia.sfsoup.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.galberia.sfsoup.permission.MAPS_RECEIVE";
    }
}

/*
 * Gives the GCM library's broadcast receiver a class in this package.
 */
package com.galberia.sfsoup;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmBroadcastReciever extends GCMBroadcastReceiver{
}

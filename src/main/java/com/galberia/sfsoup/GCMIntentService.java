/*
 * Gives the shared GCM intent service a class in this package.
 */
package com.galberia.sfsoup;

import com.galberia.GcmIntentService;

public class GCMIntentService extends GcmIntentService{
}

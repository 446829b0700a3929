/*
 * Reuses AccountHistoryActivity unchanged under this package.
 */
package com.galberia.sfsoup;

import com.galberia.AccountHistoryActivity;

public class CustomAccountHistoryActivity extends AccountHistoryActivity {
}

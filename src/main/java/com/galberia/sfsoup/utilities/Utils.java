/*
 * Formats a Double with exactly two decimals, for example 3.456 gives "3.46" and 2 gives "2.00".
 */
package com.galberia.sfsoup.utilities;

import java.text.DecimalFormat;

public class Utils {

	public static String formatToTwoDigits(Double data) {
		DecimalFormat format=new DecimalFormat("0.00");
		format.setMinimumFractionDigits(2);
		return format.format(data);
	}
}

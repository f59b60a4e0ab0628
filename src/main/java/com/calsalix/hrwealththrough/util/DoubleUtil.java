/*
 * Formats a price with two decimals; Locale.US keeps a dot separator, e.g. 3.456 gives 3.46.
 */
package com.calsalix.hrwealththrough.util;

import java.util.Locale;

/**
 * 价格格式化
 */
public class DoubleUtil {

	/**
	 * 保留两位小数
	 */
	public static String getDoubleToString(double d) {
		return String.format(Locale.US, "%.2f", d);
	}
}

/*
 * Converts an sp size to whole pixels with the display's scaled density, rounding half up: 15sp at
 * scale 1.5 gives 23.
 */
package com.calsalix.hrwealththrough.util.information;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

	/**
	 * sp 转 px
	 */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}

/*
 * Shows a short toast with the given text, used for brief messages to the user.
 */
package com.calsalix.hrwealththrough.util.information;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	/**
	 * 显示短提示
	 */
	public static void initToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}

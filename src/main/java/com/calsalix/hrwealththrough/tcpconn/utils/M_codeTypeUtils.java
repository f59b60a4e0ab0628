/*
 * Stores code-table text in a private SharedPreferences file keyed by the hex code type. It also
 * converts code types between 16-bit shorts and four-digit lowercase hex.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 码表的保存和读取，代码类型 short 与 "5b00" 的互换。
 * 码表文本：价格单位,开收市时间;代码,名称;代码,名称;...（按行下载后行被直接拼接，所以不靠换行分隔）
 */
public class M_codeTypeUtils {

	private static final String SP_NAME = "m_code_type_info";

	/**
	 * 保存一张码表
	 */
	public static void saveM_codeTypeInfo(Context context, String codeType, String text) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, blocking the calling thread until the text is stored.
		sp.edit().putString(codeType, text).commit();
	}

	/**
	 * 读取一张码表，没有时返回""
	 */
	public static String getM_codeTypeInfo(Context context, String codeType) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(codeType, "");
	}

	/**
	 * (short)0x5B00 -> "5b00"
	 */
	public static String codeTypeShortToString(short codeType) {
		// The 0xFFFF mask stops negative shorts from sign-extending, e.g. (short)0xFFFF gives ffff
		// rather than ffffffff.
		return String.format(Locale.US, "%04x", codeType & 0xFFFF);
	}

	/**
	 * "5b00" -> (short)0x5B00
	 */
	public static short codeTypeStringToShort(String codeType) {
		// Values above 7fff wrap to negative shorts; non-hex text throws NumberFormatException.
		return (short) Integer.parseInt(codeType.trim(), 16);
	}
}

/*
 * Regex checks for user input; each pattern must match the whole string.
 */
package com.calsalix.hrwealththrough.util.my;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validator {
	/** 11位手机号 */
	private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
	/** 字母开头，由字母、数字、下划线组成 */
	private static final String REGEX_USERNAME = "^[a-zA-Z][a-zA-Z0-9_]*$";

	public static boolean isMobile(String mobile) {
		// Accepts 1, then a digit from 3 to 9, then nine more digits, as in 13800000000; a null
		// argument throws.
		return Pattern.matches(REGEX_MOBILE, mobile);
	}

	public static boolean isUsername(String username) {
		return Pattern.matches(REGEX_USERNAME, username);
	}
}

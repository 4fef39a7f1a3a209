package com.torralia.lovecar.util;

import java.util.regex.Pattern;

/**
 * Input format checks for the login, register and order forms.
 */
public class VerifyCheck {
	// 11 digits starting with 1
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	// 6 to 16 characters without spaces (ChangePasswordActivity also asks for at least 6)
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	/**
	 * A null argument throws NullPointerException; both checks require the whole string to match.
	 */
	public static boolean isMobilePhoneVerify(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}

	public static boolean isPasswordVerify(String pwd) {
		return PASSWORD.matcher(pwd).matches();
	}
}

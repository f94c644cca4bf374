// Stand-in for the AndBase library's AbStrUtil, written from this app's calls.
package com.ab.util;

/**
 * String checks used by the forms.
 */
public class AbStrUtil {

	/**
	 * True for null or a string of blanks only (a blank withdraw amount must not reach
	 * Integer.parseInt).
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True for a mainland China mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobileNo(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	/**
	 * True when the string is one or more digits only.
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}
}

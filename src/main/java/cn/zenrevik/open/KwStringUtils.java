/*
 * Null checks for strings: isBlank also treats whitespace-only text as blank, so "  " is blank but
 * not empty.
 */
package cn.zenrevik.open;

public class KwStringUtils {

	/**
	 * 字符串是否为无效字符串
	 */
	public static boolean isBlank(String s) {
			int strLen;
			if (s == null || (strLen = s.trim().length()) <= 0) {
				return true;
			} else {
				return false;
			}
	}

	/**
	 * 字符串是否为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

/*
 * Turns numeric strings into numbers. The String2 methods return the given default whenever
 * parsing throws, null input included; floatingNumToInt moves the decimal point right by a set
 * number of digits and rounds into an int; grade clamps a value to a range and snaps in-range
 * values to the nearest span multiple.
 */
package com.ellaza.android.mapbarmap.util;

public class NumberUtils {

	private static final char POSITIVE_CHAR = '+';
	private static final char NEGATIVE_CHAR = '-';
	private static final char ZERO_CHAR = '0';
	private static final char FOUR_CHAR = '4';
	private static final char DOT_CHAR = '.';

	public static float String2Float(String value, float defaultVal) {
		
		float ret = defaultVal;
		try {
			ret = Float.parseFloat(value);
		} catch (Exception e) {
			// 解析失败时返回默认值
		}
		return ret;
	}

	public static int String2Int(String value, int defaultVal) {
		
		int ret = defaultVal;
		try {
			ret = Integer.parseInt(value);
		} catch (Exception e) {
			// 解析失败时返回默认值
		}
		return ret;
	}

	/*
	 * 将具有小数点的数字字符串转换为整型数字。设定小数转入后保留的有效数字位数。
	 */
	public static int floatingNumToInt(String number, int decimal) throws NumberFormatException {

		boolean added = false;
		int copyFrom = 0;
		int counter = 0;
		int length = number.length();

		char prefix = number.charAt(0);
		int dotIndex = number.indexOf(DOT_CHAR);
		if (-1 == dotIndex) {
			dotIndex = length;
		}
		// E.g. "12.345" with decimal 2: dotIndex 2, finalLength 4, so buff collects "1234" and
		// reading stops at the dropped digit '5'.
		int finalLength = dotIndex + decimal;
		// A leading sign does not count toward the ten-digit limit.
		if (finalLength - ((POSITIVE_CHAR == prefix || NEGATIVE_CHAR == prefix) ? 1 : 0) > 10) {
			throw new NumberFormatException("Too many digits. string:" + number + " decimal:" + decimal);
		}
		char[] buff = new char[finalLength];
		int loopLength = finalLength + ((dotIndex == length) ? 0 : 1);
		int commonLength = Math.max(loopLength, length);
		for (int i = 0; i < commonLength; i ++) {
			if (i < loopLength) {
				if (i < length) {
					char tmp = number.charAt(i);
					if (DOT_CHAR != tmp) {
						buff[copyFrom ++] = tmp;
					} else {
						if (added)  throw new NumberFormatException("Multiple dot. string:" + number);
						added = true;
					}
				} else {
					// Missing decimals are padded: "3" with decimal 2 becomes "300".
					buff[copyFrom ++] = ZERO_CHAR;
				}
			} else {
				// 根据被舍去的数字决定是否进位，遇到'4'时继续看下一位
				if (number.charAt(i) > FOUR_CHAR) {
					counter = 1;
				} else if (number.charAt(i) < FOUR_CHAR) {

				} else {
					continue;
				}
				break;
			}
		}
		// With a leading '-' the carry is subtracted, so "-1.25" with decimal 1 gives -12 - 1 =
		// -13.
		return Integer.parseInt(String.valueOf(buff)) + counter * ((NEGATIVE_CHAR == prefix) ? -1 : 1);
	}
	
	/**
	 * Grade value.
	 * @param val
	 * @param min
	 * @param max
	 * @param span
	 * @return
	 */
	public static int grade(int val, final int min, final int max, int span) {

		if (val < min) {
			val = min;
		} else if (val > max) {
			val = max;
		} else {
			// E.g. val 37, span 10: (37 + 5) / 10 * 10 = 40; clamped values are not snapped.
			val = ((val + span / 2) / span) * span;
		}

		return val;
	}
}

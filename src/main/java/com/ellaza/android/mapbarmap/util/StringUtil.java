package com.ellaza.android.mapbarmap.util;

import android.graphics.Paint;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	static final char DBC_SPACE = ' ';
	static final char SBC_SPACE = 12288;
	static final int CONVERT_STEP = 65248;
	static final char SBC_CHAR_START = 65281;
	static final char SBC_CHAR_END = 65374;
	private static String NOT_EMOJI = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";

	public static String characterFilter(String str) {
		if (str.indexOf("%") != -1) {
			str = str.replaceAll("%", "%25");
		}
		if (str.indexOf("+") != -1) {
			str = str.replaceAll("\\+", "%2B");
		}
		if (str.indexOf("/") != -1) {
			str = str.replaceAll("/", "%2F");
		}
		if (str.indexOf("?") != -1) {
			str = str.replaceAll("\\?", "%3F");
		}
		if (str.indexOf("#") != -1) {
			str = str.replaceAll("#", "%23");
		}
		if (str.indexOf("&") != -1) {
			str = str.replaceAll("&", "%26");
		}
		if (str.indexOf("=") != -1) {
			str = str.replaceAll("=", "%3D");
		}
		if (str.indexOf("*") != -1) {
			str = str.replaceAll("\\*", "%2a");
		}
		return str;
	}

	public static String formatTime(String time) {
		if (isNull(time)) {
			time = "";
		} else {
			time = time.replaceAll("(?<!\\d)0小时", "");
			time = time.replaceAll("(?<!\\d)0分", "");
			if (time.indexOf("分") != -1) {
				time = time.substring(0, time.indexOf("分") + 1);
			}
		}
		return time;
	}

	public static String cutStringByLast(String str, String seperator) {
		String nuewString = "";
		if (isNull(str)) {
			return nuewString;
		}
		int end = str.lastIndexOf(seperator);
		if (end >= 0 && end <= str.length()) {
			nuewString = str.substring(0, str.lastIndexOf(seperator));
		} else {
			nuewString = str;
		}
		return nuewString;
	}

	public static String cutStringByWidth(String str, float containerWidth, float textSize) {

		Paint paint = new Paint();
		paint.setTextSize(textSize);
		int length = str.length();
		while (paint.measureText(str, 0, length) >= containerWidth) {
			if (length > 0) {
				length--;
			} else {
				break;
			}
		}
		if (length < str.length()) {
			str = str.substring(0, Math.max(0, --length)) + "...";
		}
		return str;
	}

	public static String deleteBlankLine(String s) {
		String formt = null;
		if (!isEmpty(s)) {
			formt = s.replaceAll("((\r\n)|\n)[\\s\t ]*(\\1)+", "$1").replaceAll("^((\r\n)|\n)", "");
		}
		return formt;
	}

	public static String encodeUTF8(String s) {
		try {
			if (s == null) {
				s = "";
			} else {
				s = URLEncoder.encode(s, "UTF-8");
				s = URLEncoder.encode(s, "UTF-8");
			}
		} catch (Exception e) {

		}

		return s;
	}

	public static String encodeUTF8ForRegister(String s) {
		if (s == null || s == "") {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length() * 3);
		try {
			for (int m = 0; m < s.length(); m++) {
				char ch = s.charAt(m);
				if (ch > 0xff || ch == ' ' || ch == '%') {
					byte[] b = String.valueOf(ch).getBytes("utf-8");
					for (int i = 0; i < b.length; i++) {
						sb.append('%');
						sb.append(Integer.toHexString(b[i] & 0xff).toUpperCase());
					}
				} else {
					sb.append(ch);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String format(String format, Date curTime) {
		return new SimpleDateFormat(format).format(curTime);
	}

	/**
	 * Converts full-width characters and the full-width space to their half-width forms.
	 */
	public static String sbc2dbcCase(String input) {
		if (input == null) {
			return input;
		}
		StringBuilder output = new StringBuilder(input.length());
		char[] charArray = input.toCharArray();
		for (int i = 0; i < input.length(); i++) {
			if (charArray[i] >= SBC_CHAR_START && charArray[i] <= SBC_CHAR_END) {
				output.append((char) (charArray[i] - CONVERT_STEP));
			} else if (charArray[i] == SBC_SPACE) {
				output.append(DBC_SPACE);
			} else {
				output.append(charArray[i]);
			}
		}

		return output.toString();
	}

	public static String getLineSeparator() {
		return System.getProperty("line.separator");
	}

	public static String getNumFromDistance(String distance) {

		String regex = "[^\\d\\.]";
		distance = distance.replaceAll(regex, "");
		return distance;
	}

	public static String getUnitFromDistance(String distance) {
		String regex = "[\\d\\.]";
		return distance.replaceAll(regex, "");
	}

	public static String splitAndFilterString(String input) {
		if (input == null || input.trim().equals("")) {
			return "";
		}
		return input.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "");
	}

	public static String splitSpecialString(String input) {
		if (input == null || input.trim().equals("")) {
			return "";
		}
		return input.replaceAll("[^a-zA-Z0-9]", "");
	}

	public static boolean checkMatcher(String reg, String content) {
		boolean flag = false;
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(content);
		if (matcher.matches()) {
			flag = true;
		}
		return flag;
	}

	public static boolean complayStringVersionCode(int localAntid, String serverAntid) {
		int server = Integer.parseInt(serverAntid.toString().trim());
		if (localAntid >= server) {
			return true;
		} else {
			return false;
		}
	}

	@Deprecated
	public static boolean isNull(Object obj) {
		if (obj == null || "".equals(obj) || "null".equals(obj) || "".equals(obj.toString().trim())) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEquals(String value1, String value2) {
		if (!isNull(value1)) {
			return value1.equals(value2);
		} else if (!isNull(value2)) {
			return value2.equals(value1);
		} else {
			return true;
		}
	}

	public static boolean isStartWith(String value1, String value2) {
		return !isNull(value1) && !isNull(value2) && (value1.equals(value2) || value1.startsWith(value2) || value2.startsWith(value1));
	}

	/**
	 * Strips leading and trailing half-width and full-width spaces.
	 */
	public static String trim(String input) {
		if (isNull(input)) {
			return null;
		}
		boolean isLeft = true, isRight = true;
		int len = input.length();
		for (int i = 1; i <= len; i++) {
			if (isLeft && input.length() > 0) {
				char left = input.charAt(0);
				if (left == DBC_SPACE || left == SBC_SPACE) {
					input = input.substring(1, input.length());
				} else {
					isLeft = false;
				}
			}
			if (isRight && input.length() > 1) {
				char right = input.charAt(input.length() - 1);
				if (right == DBC_SPACE || right == SBC_SPACE) {
					input = input.substring(0, input.length() - 1);
				} else {
					isRight = false;
				}
			}
			if (!isLeft && !isRight) {
				break;
			}
		}
		return input;
	}

	public static String replaceMin(String input) {
		if (input == null || "".equals(input)) {
			return "";
		}
		String size = input.replace("分", "分钟");
		return "约" + size;
	}

	public static boolean isEditTextEmpty(EditText input) {
		if (input == null) {
			return true;
		}
		return isNull(input.getText().toString().trim());
	}

	public static double str2Double(String input) {
		double db = 0;
		if (input != null && !"".equals(input)) {
			try {
				db = Double.parseDouble(input);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return db;
	}

	public static int str2Int(String input) {
		int db = 0;
		if (input != null && !"".equals(input)) {
			try {
				db = Integer.parseInt(input);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return db;
	}

	public static String nullToEmptyString(String input) {
		if (input == null || "".equals(input)) {
			return "";
		}
		return input;
	}

	public static boolean isequals(String value) {
		return "全国".equals(value);
	}

	public static String replaceString(String input) {
		if (input == null || input.length() == 0) {
			return "";
		}
		String regex = "[^a-zA-Z0-9]";
		input = input.replaceAll(regex, "");
		return input;
	}

	public static @NonNull String valueOf(@Nullable String s){
		return s != null ? s : "";
	}
	
	public static String valueOf(@Nullable Object o){
		return o != null ? o.toString() : "";
	}
	
	public static boolean isStringInArray(@NonNull String temp, String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (temp.equals(array[i])) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isEmojiCharacter(String codePoint) {
		Pattern pattern = Pattern.compile( "[^\\u0000-\\uFFFF]" );
		Matcher matcher = pattern.matcher(codePoint);

		return matcher.find();
	}

	public static boolean isEmpty(String s) {

		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmptyOrSpace(String str) {
		
		if(str == null || "".equals(str.trim())) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isEmptyWithTrim(String s) {
		return s == null || s.trim().length() == 0;
	}
	public static boolean isPhoneNumberValid(String number) {
		String rule = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(number);

		boolean isMatch = false;
		while (matcher.find()) {
			isMatch = true;
		}
		return isMatch;
	}

	public static boolean isHasEmoji(String str){
		Pattern pattern = Pattern.compile(NOT_EMOJI, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

	public static boolean isChinese( String obj) {
		if (obj == null)
			throw new NullPointerException("source");

		if ("".equals(StringUtil.trim(obj))) {
			return false;
		}
		char[] cobj = obj.toCharArray();
		for (char c : cobj) {
			if(("" + c).getBytes().length < 2){
				return false;
			}
		}
		return true;
	}

	public static boolean isContainCHZN(String str) {
		if (str == null)
			throw new NullPointerException("str");
		if ("".equals(StringUtil.trim(str))) {
			return false;
		}
		Pattern pat = Pattern.compile("[\u4E00-\u9FA5]");
		int length = str.length();
		for(int i = 0; i < length; i++) {
			Matcher mat = pat.matcher(str.charAt(i)+ "");
			boolean isFind = mat.matches();
			if(isFind) {
				return true;
			}
		}
		return false;
	}

}

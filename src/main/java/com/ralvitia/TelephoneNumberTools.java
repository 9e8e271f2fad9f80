package com.ralvitia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelephoneNumberTools {

	/**
	 * 验证密码是否符合规则：须同时含有字母和数字，且不含特殊符号
	 */
	public static boolean checkPassword(String password) {
		// Letters and digits are required, and any listed symbol rejects. Other characters are
		// ignored, so "abc_1" passes. A null password throws.
		char[] cp = password.toCharArray();
		boolean isNumber = false;
		boolean isChar = false;
		boolean isSign = false;
		for (int i = 0; i < cp.length; i++) {// 按英文字母、数字、其他字符分别标记
			if (Pattern.compile("[a-zA-Z]+").matcher(String.valueOf(cp[i]).replace(" ", "")).matches()) {
				isChar = true;
			} else if (Pattern.compile("\\d+").matcher(String.valueOf(cp[i]).replace(" ", "")).matches()) {
				isNumber = true;
			} else {
				String symbols = "!@#$%^&*()~,.<>?/:;{}[]|+=-";
				if (symbols.contains(String.valueOf(cp[i]))) {
					isSign = true;
				}
			}
		}

		if (isNumber && isChar && !isSign) {// 数字+字母
			return true;
		}
		return false;

	}

	/**
	 * 验证字符串是否为纯数字
	 */
	public static boolean checkNumber(String number) {
		// The whole string, with spaces removed, must be digits, so an empty string fails.
		return Pattern.compile("\\d+").matcher(number.replace(" ", "")).matches();
	}

	public static boolean checkLetter(String letter) {
		String strPattern = "[a-zA-Z]";
		// Matches exactly one letter after spaces are removed, so "ab" fails.
		return Pattern.compile(strPattern).matcher(letter.replace(" ", "")).matches();
	}
	
	/**
	 * 验证手机号码
	 */
	public static boolean checkMobilePhoneNumber(String telephonenum) {

		// Eleven digits beginning with 1, e.g. 13812345678.
		String strPattern = "^1[34578]\\d{9}$";
		if (telephonenum == null) {
			return false;
		} else {
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(telephonenum);
			return m.matches();
		}
	}

	/**
	 * 验证座机号码
	 */
	public static boolean checkTelphoneNumber(String telephonenum) {
		// A 0, then a two-digit or three-digit area part, then eight digits, e.g. 01012345678.
		// Numbers starting with 400 also pass, checked before spaces are removed. Null throws.
		String re = "^0(([1-9]\\d)|([3-9]\\d{2}))\\d{8}$";
		Pattern pattern = Pattern.compile(re);
		Matcher matcher = pattern.matcher(telephonenum.replace(" ", ""));
		return matcher.find() || telephonenum.startsWith("400");
	}

	/**
	 * 格式化手机号码，添加"-"
	 */
	public static String formatPhoneNumber(String number) {
		StringBuffer nstr = new StringBuffer(number);
		// After the first insert shifts the text, index 8 falls after the seventh original digit:
		// 13812345678 becomes 138-1234-5678.
		if (number.startsWith("1") && Pattern.compile("^1[34578]\\d+").matcher(number).matches()) {
			if (number.length() >= 4 && number.length() <= 7) {
				nstr.insert(3, "-");
			} else if (number.length() > 7) {
				nstr.insert(3, "-");
				nstr.insert(8, "-");
			}
		} else {
			if (number.length() >= 2) {
				// Same split as mobile numbers: 02012345678 becomes 020-1234-5678.
				if (number.startsWith("01") || number.startsWith("02")) {// 三位区号
					if (number.length() >= 4 && number.length() <= 7) {
						nstr.insert(3, "-");
					} else if (number.length() > 7) {
						nstr.insert(3, "-");
						nstr.insert(8, "-");
					}
				} else if (number.startsWith("0") && number.charAt(1) > '2') {// 四位区号
					if (number.length() >= 5 && number.length() <= 8) {
						nstr.insert(4, "-");
					} else if (number.length() > 8) {
						nstr.insert(4, "-");
						nstr.insert(9, "-");
					}
				}
			}
		}
		return nstr.toString();
	}

	/**
	 * 获取号码串中的数字
	 */
	public static String getPhoneNumber(String string) {
		// Joins all digit runs: "a1-2b3" gives "123", and no digits gives "".
		Pattern p = Pattern.compile("(\\d+)");
		Matcher m = p.matcher(string.replace(" ", ""));
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			sb.append(m.group());
		}
		return sb.toString();
	}

	/**
	 * 删除号码里面的空格、"-"、"+"以及IP拨号前缀
	 */
	public static String removePrefix(String vcardNumber) {
		String number = vcardNumber;
		String result = null;
		// Null input returns null.
		if (number != null) {
			result = number.replaceAll(" ", "").replaceAll("-", "").replace("+", "");
			// matches() anchors every alternative, so the prefix is dropped only at the start.
			// Example: 17951 plus an 11-digit number leaves the 11 digits.
			if (result.matches("^12593.*|17951.*|17909.*|17911.*")) {
				result = result.substring(5);
			}
		}
		return result;
	}

	public static String removePunctuation(String text) {

		// Strips listed full-width marks, ASCII hyphen, asterisk, comma and spaces; other
		// characters are left untouched.
		return text.replace("《", "").replace("》", "").replace("！", "").replace("￥", "").replace("【", "").replace("】", "").replace("（", "").replace("）", "")
				.replace("－", "").replace("；", "").replace("：", "").replace("”", "").replace("“", "").replace("。", "").replace("，", "").replace("、", "")
				.replace("？", "").replace(" ", "").replace("-", "").replace("*", "").replace("…", "").replace(",", "");

	}

}

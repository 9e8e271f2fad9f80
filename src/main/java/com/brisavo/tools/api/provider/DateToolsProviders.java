package com.brisavo.tools.api.provider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting behind DateTools. String dates are read as "yyyy-MM-dd HH:mm:ss"
 * or as milliseconds; text that is neither is returned unchanged.
 */
public class DateToolsProviders {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String str) throws ParseException {
		if (str.matches("\\d{9,}")) {
			return new Date(Long.parseLong(str));
		}
		return new SimpleDateFormat(FULL, Locale.CHINA).parse(str);
	}

	private static String reformat(String str, String pattern) {
		try {
			return format(pattern, parse(str));
		} catch (Exception e) {
			return str;
		}
	}

	public static String getCurrentData() {
		return getCurrentData(FULL);
	}

	public static String getCurrentData(String curFormat) {
		return format(curFormat, new Date());
	}

	/** Call list time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" this year, else "yyyy-MM-dd". */
	public static String getDate(long milliseconds) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(milliseconds);
		Date date = then.getTime();
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return format("yyyy-MM-dd", date);
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return format("HH:mm", date);
		}
		return days == 1 ? "昨天 " + format("HH:mm", date) : format("MM-dd", date);
	}

	/** Milliseconds as "N天N小时N分N秒", leading zero parts left out. */
	public static String formatDuring(long mss) {
		long[] parts = { mss / 86400000, mss % 86400000 / 3600000, mss % 3600000 / 60000, mss % 60000 / 1000 };
		String[] units = { "天", "小时", "分", "秒" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] > 0 || sb.length() > 0 || i == parts.length - 1) {
				sb.append(parts[i]).append(units[i]);
			}
		}
		return sb.toString();
	}

	/** Milliseconds as a clock, "mm:ss" or "HH:mm:ss". */
	public static String formatDurings(long mss) {
		return formatDruction(String.valueOf(mss / 1000));
	}

	public static String sdfDate(String str) {
		return reformat(str, "yyyy-MM-dd");
	}

	public static String fDate(String str) {
		return reformat(str, "MM-dd HH:mm");
	}

	public static String PhoneCallRecordFromatDate(String strdate) {
		return reformat(strdate, FULL);
	}

	public static String formatDate(long time) {
		return format(FULL, new Date(time));
	}

	public static String hsDate(String strdate) {
		return reformat(strdate, "HH:mm");
	}

	/** Seconds as the call timer shows them: "mm:ss", or "HH:mm:ss" from one hour on. */
	public static String formatDruction(String strTime) {
		long sec = Long.parseLong(strTime);
		String ms = String.format(Locale.US, "%02d:%02d", sec % 3600 / 60, sec % 60);
		return sec >= 3600 ? String.format(Locale.US, "%02d:", sec / 3600) + ms : ms;
	}
}

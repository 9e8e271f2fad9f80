package com.app.framework.util;

public class TimeConstants {
	public static final long ONE_SECOND_MS = 1000;
	public static final long ONE_DAY_MS = 24 * 60 * 60 * ONE_SECOND_MS;
}

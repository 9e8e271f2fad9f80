/*
 * Reads and writes single string and int values in a preferences file that each caller names,
 * opened in private mode. Each setter commits its own edit synchronously before it returns.
 */
package com.pellera.mobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a named private preferences file.
 */
public class PrefersUtil {

	/**
	 * Every accessor goes through this lookup, so each value lands in the file the caller named.
	 */
	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String file, String key, String def) {
		return sp(context, file).getString(key, def);
	}

	public static void setString(Context context, String file, String key, String value) {
		sp(context, file).edit().putString(key, value).commit();
	}

	public static void setInt(Context context, String file, String key, int value) {
		sp(context, file).edit().putInt(key, value).commit();
	}
}

package com.pellera.mobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App flags kept in their own preferences file: new notice, connected to the VoIP cloud, in a
 * call, auto answer.
 */
public class AppUserConfig {

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("app_user_config", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static void saveNoticeFlag(Context context, boolean flag) {
		put(context, "notice_flag", flag);
	}

	public static boolean noticeFlag(Context context) {
		return sp(context).getBoolean("notice_flag", false);
	}

	public static void saveHasLogin(Context context, boolean hasLogin) {
		put(context, "has_login", hasLogin);
	}

	public static void saveCurrentCall(Context context, boolean inCall) {
		put(context, "current_call", inCall);
	}

	public static void saveAutoAnswer(Context context, boolean autoAnswer) {
		put(context, "auto_answer", autoAnswer);
	}

	public static boolean isAutoAnswer(Context context) {
		return sp(context).getBoolean("auto_answer", false);
	}
}

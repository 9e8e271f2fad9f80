/*
 * Holds app-wide constants (credentials, database and preference names, schema version, log tag)
 * and two broadcast action strings that initAction prefixes with the package name.
 */
package com.brisavo;

import android.content.Context;

public class DefinitionAction {
	// 初始化相关产品信息
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String SID = "YOUR_SID";
	public static final String TOKEN = "YOUR_TOKEN";

	public static final String DATABASE_NAME = "zxhy.db";
	public static final String PREFERENCE_NAME = "zxhy.preference";
	public static final int DB_VERSION = 3;

	public static String REFRESH_CONTACTS_ACTION = "_refresh_contact";
	public static String REFRESH_RECORD_ACTION = "_refresh_record";

	/**
	 * 初始化广播Action,加上包名前缀
	 */
	public static void initAction(Context mContext) {
		String pkg = mContext.getPackageName();
		// The prefix check stops repeated calls from prefixing twice; both actions change
		// together, so testing one covers both.
		if (!REFRESH_CONTACTS_ACTION.startsWith(pkg)) {
			REFRESH_CONTACTS_ACTION = pkg + REFRESH_CONTACTS_ACTION;
			REFRESH_RECORD_ACTION = pkg + REFRESH_RECORD_ACTION;
		}
	}

	public static final String TAG = "yunzhixunapp";
}

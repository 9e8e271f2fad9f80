package com.pellera.mobile.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.UserConfig;

public class SystemUtil {

	/**
	 * Forgets the signed-in user: everything UserConfig keeps for them, client number and flow
	 * status included.
	 */
	public static void clearUserInfo(Context context) {
		UserConfig.clearConfig(context);
		UserConfig.saveClientNumber(context, "");
		UserConfig.saveFlowStatus(context, "");
	}

	/** Starts the launcher activity of the package, with the extras when given. */
	public static void openApp(Context context, String packageName, Bundle extras) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkTools.isConnectionNetWork(context);
	}
}

/*
 * Maps the active connection to one of the NetWorkTools type codes and answers simple connectivity
 * questions from that code.
 */
package com.brisavo.tools.api.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brisavo.tools.api.NetWorkTools;

/**
 * Reads the active network from ConnectivityManager; the type codes are NetWorkTools' constants,
 * NETWORK_NONE (0) meaning no network.
 */
public class NetWorkToolsProvider {

	private static NetworkInfo active(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		return info != null && info.isConnected() ? info : null;
	}

	public static boolean isWifi(Context cxt) {
		return getCurrentNetWorkType(cxt) == NetWorkTools.NETWORK_WIFI;
	}

	public static int getCurrentNetWorkType(Context cxt) {
		NetworkInfo info = active(cxt);
		if (info == null) {
			return NetWorkTools.NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetWorkTools.NETWORK_WIFI;
		}
		// Any mobile subtype outside this 2G list, unknown ones included, is reported as 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetWorkTools.NETWORK_EDGE;
		default:
			return NetWorkTools.NETWORK_3G;
		}
	}

	public static String getCurrentNetWorkTypeString(Context cxt) {
		// The code indexes the array directly, so the labels match only while NONE, WIFI, EDGE and
		// 3G are 0 to 3 in that order.
		return new String[] { "", "WIFI", "2G", "3G" }[getCurrentNetWorkType(cxt)];
	}

	public static boolean isConnectionNetWork(Context cxt) {
		return active(cxt) != null;
	}
}

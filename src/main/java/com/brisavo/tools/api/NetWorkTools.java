/*
 * Static facade over NetWorkToolsProvider for network checks; each method passes the Context
 * through and returns the provider's answer. The NETWORK_ constants are declared here, but
 * getCurrentNetWorkType returns whatever value the provider gives.
 */
package com.brisavo.tools.api;

import android.content.Context;

import com.brisavo.tools.api.provider.NetWorkToolsProvider;

public class NetWorkTools {

	public final static int NETWORK_NONE = 0;
	public final static int NETWORK_WIFI = 1;
	public final static int NETWORK_EDGE = 2;
	public final static int NETWORK_3G = 3;

	

	public static boolean isWifi(Context cxt) {
		return NetWorkToolsProvider.isWifi(cxt);
	}
	
	public static int getCurrentNetWorkType(Context cxt) {
		return NetWorkToolsProvider.getCurrentNetWorkType(cxt);
	}
	
	
	public static String getCurrentNetWorkTypeString(Context cxt) {
		return NetWorkToolsProvider.getCurrentNetWorkTypeString(cxt);
	}
	
	public static boolean isConnectionNetWork(Context cxt){
		return NetWorkToolsProvider.isConnectionNetWork(cxt);
	}
	
	

}

/*
 * Static facade over DateToolsProviders. Each method forwards its arguments unchanged to the
 * provider method of the same name and returns that result, so formatting rules and error handling
 * live entirely in the provider. The class holds no state, so calls may come in any order.
 */
package com.brisavo.tools.api;

import com.brisavo.tools.api.provider.DateToolsProviders;

public class DateTools {

	/**
	 * The no-argument overload leaves the choice of format to the provider; the overload below
	 * passes curFormat through.
	 */
	public static String getCurrentData(){
		return DateToolsProviders.getCurrentData();
	}
	
	public static String getCurrentData(String curFormat){
		return DateToolsProviders.getCurrentData(curFormat);
	}
	
	public static  String getDate(long milliseconds) {
		return DateToolsProviders.getDate(milliseconds);
	}
	
	public static  String formatDuring(long mss) {
		return DateToolsProviders.formatDuring(mss);
	}
	
	public static  String formatDurings(long mss) {
		return DateToolsProviders.formatDurings(mss);
	}
	
	public static  String sdfDate(String str){
		return DateToolsProviders.sdfDate(str);
	}
	
	public static  String fDate(String str){
		return DateToolsProviders.fDate(str);
	}
	
	public static  String PhoneCallRecordFromatDate(String strdate){
		return DateToolsProviders.PhoneCallRecordFromatDate(strdate);
	}
	
	public static String formatDate(long time){
		return DateToolsProviders.formatDate(time);
	}
	
	public static String hsDate(String strdate){
		return DateToolsProviders.hsDate(strdate);
	}
	
	public static  String formatDruction(String strTime) {
		return DateToolsProviders.formatDruction(strTime);
	}
}

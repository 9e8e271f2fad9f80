/*
 * Persists the signed-in user's details in one private SharedPreferences file. Every string value
 * except flow status passes through RC4Tools.encry_RC4_string before storage and
 * RC4Tools.decry_RC4 on read. When a key is missing, its empty-string default is therefore handed
 * to decry_RC4 rather than returned directly. Call type, the forward flag and flow status are
 * stored as plain values. Every save uses commit, and isLogin and clearConfig are built on these
 * getters and setters.
 */
package com.brisavo.tools.api;

import android.content.Context;
import android.content.SharedPreferences;

public class UserConfig {
	
	/**
	 * Every accessor goes through here, so all keys below share this one file, opened in private
	 * mode.
	 */
	public static SharedPreferences getSharedPreferences(Context cxt) {
		return cxt.getSharedPreferences("zxhy.preference",
				Context.MODE_PRIVATE);
	}

	public static void saveClientPhone(Context cxt,String paramPhoneNum) {
		// The value is encrypted first and then stored under its key; each save method below
		// follows the same pattern with its own key.
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.phone", RC4Tools.encry_RC4_string(paramPhoneNum))
				.commit();
	}
	
	
	public static String getClientPhone(Context cxt){
		// Reads the stored ciphertext, or the empty string when the key is absent, and decrypts
		// it. What decry_RC4 returns for that empty default is up to RC4ToolsProvider, and isLogin
		// calls length() on the result.
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.phone", ""));
	}
	
	
	public static void saveClientPwd(Context cxt,String paramPwd) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.pwd",RC4Tools.encry_RC4_string(paramPwd))
				.commit();
	}
	
	public static String getClientPwd(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.pwd", ""));
	}
	
	
	
	public static void saveClientUid(Context cxt,String paramUid) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.uid",RC4Tools.encry_RC4_string(paramUid))
				.commit();
	}
	
	public static String getClientUid(Context cxt){
		return RC4Tools.decry_RC4( getSharedPreferences(cxt).getString(
				"zxhy.preference.uid", ""));
	}
	
	
	public static void saveClientToken(Context cxt,String paramToken) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.token",RC4Tools.encry_RC4_string(paramToken))
				.commit();
	}
	
	public static String getClientToken(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.token", ""));
	}
	
	
	
	public static void saveClientNick(Context cxt,String paramNick) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.nick",RC4Tools.encry_RC4_string(paramNick))
				.commit();
	}
	
	public static String getClientNick(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.nick", ""));
	}
	
	
	public static void saveClientStatus(Context cxt,String paramSattus) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.status",RC4Tools.encry_RC4_string(paramSattus)) 
				.commit();
	}
	
	
	public static String getClientStatus(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.status", ""));
	}

	
	public static void saveClientRemainCharge(Context cxt,String paramRemainCharge) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.remainCharge", RC4Tools.encry_RC4_string(paramRemainCharge))
				.commit();
	}
	
	
	public static String getClientRemainCharge(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.remainCharge", ""));
	}
	
	
	public static void saveClientRemainMinutes(Context cxt,String paramRemainMinutes) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.remainMinutes",RC4Tools.encry_RC4_string(paramRemainMinutes))
				.commit();
	}
	
	
	public static String getClientRemainMinutes(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.remainMinutes", ""));
	}
	
	
	
	public static void saveClientRemainFlow(Context cxt,String paramRemainFlow) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.remainFlow",RC4Tools.encry_RC4_string(paramRemainFlow))
				.commit();
	}

	public static String getClientRemainFlow(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.remainFlow", ""));
	}
	
	public static void saveClientNumber(Context cxt,String paramClientNumber) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.clientNumber",RC4Tools.encry_RC4_string(paramClientNumber))
				.commit();
	}
	
	public static String getClientNumber(Context cxt){
		return RC4Tools.decry_RC4(getSharedPreferences(cxt).getString(
				"zxhy.preference.clientNumber", ""));
	}
	
	
	
	public static void saveAcPwd(Context cxt,String paramAcPwd) {
		getSharedPreferences(cxt).edit()
				.putString("zxhy.preference.acPwd",RC4Tools.encry_RC4_string(paramAcPwd))
				.commit();
	}

	
	public static String getAcPwd(Context cxt){
		return RC4Tools.decry_RC4(	getSharedPreferences(cxt).getString(
				"zxhy.preference.acPwd", ""));
	}

	

	/**
	 * Logged in only when both the decrypted phone and the decrypted password are non-empty. For
	 * example, a stored phone with an empty password gives false.
	 */
	public static boolean isLogin(Context cxt){
		boolean bLogin = false;
		if((UserConfig.getClientPhone(cxt).length()>0) && (UserConfig.getClientPwd(cxt).length()>0))
			bLogin = true;
		return bLogin;
	}
	
	public static int getCallType(Context cxt){
		// Stored unencrypted as an int; the getter returns 0 until saveCallType has run.
		return getSharedPreferences(cxt).getInt("zxhy.preference.callType", 0);
	}
	
	public static void saveCallType(Context cxt,int callType){
		getSharedPreferences(cxt).edit().putInt("zxhy.preference.callType", callType).commit();
	}
	
	public static void saveForwardFlag(Context cxt,boolean bForward){
		// Stored as a plain boolean; getForwardFlag reads false until this has been called.
		getSharedPreferences(cxt).edit().putBoolean("zxhy.preference.forwardFlag", bForward).commit();
	}
	
	public static boolean getForwardFlag(Context cxt){
		return getSharedPreferences(cxt).getBoolean("zxhy.preference.forwardFlag",false);
	}
	
	
	public static void saveFlowStatus(Context cxt,String status){
		// Unlike the other strings, flow status is stored and read without RC4Tools, so its getter
		// returns the raw text or the empty string.
		getSharedPreferences(cxt).edit().putString("zxhy.preference.flowStatus", status).commit();
	}
	
	public static String getFlowStatus(Context cxt){
		return  getSharedPreferences(cxt).getString("zxhy.preference.flowStatus", "");
	}
	
	
	
	/**清除用户配置信息**/
	public static void clearConfig(Context cxt){
		 // Each field is overwritten with an encrypted empty string rather than removed, so the
		 // keys stay in the file. Client number, call type and flow status are left as they are.
		 UserConfig.saveClientPwd(cxt, "");
		 UserConfig.saveClientPhone(cxt, "");
		 UserConfig.saveClientToken(cxt, "");
		 UserConfig.saveAcPwd(cxt, "");
		 UserConfig.saveClientUid(cxt, "");
		 UserConfig.saveClientNick(cxt, "");
		 UserConfig.saveClientStatus(cxt, "");
		 UserConfig.saveClientRemainCharge(cxt, "");
		 UserConfig.saveClientRemainMinutes(cxt, "");
		 UserConfig.saveClientRemainFlow(cxt, "");
		 
		 // The forward flag goes back to false, which is also its value when unset.
		 UserConfig.saveForwardFlag(cxt, false);
		 
		
	}
	

}

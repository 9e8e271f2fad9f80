package com.brisavo.customenum;

/**
 * Which dial action started a call: VoIP, direct dial, call-back or automatic dialing.
 */
public enum CallType {
	/**
	 * 点击Voip按钮
	 */
	VOIP,
	/**
	 * 点击直拨按钮
	 */
	DIRECT,
	/**
	 * 点击回拨按钮
	 */
	CALL_BACK,
	/**
	 * 自动拨打
	 */
	AUTO_CALL
}

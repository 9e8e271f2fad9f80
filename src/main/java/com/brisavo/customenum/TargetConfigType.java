package com.brisavo.customenum;

/**
 * Screens a configuration can point to: top-up center, account details or call log.
 */
public enum TargetConfigType {
	/**
	 * 充值中心
	 */
	VIPCENTER,
	/**
	 * 帐户明细
	 */
	ACCOUNTDETAILS,
	/**
	 * 通话记录
	 */
	CALLLOG
}

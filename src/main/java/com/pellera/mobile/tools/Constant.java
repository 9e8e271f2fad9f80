package com.pellera.mobile.tools;

public class Constant {
	// login result broadcasts; ACTION_KEY carries the failure reason
	public static final String ACTION_LOGIN_SUCCESS = "com.pellera.mobile.action_login_success";
	public static final String ACTION_LOGIN_FAILED = "com.pellera.mobile.action_login_failed";
	public static final String ACTION_KEY = "com.pellera.mobile.action_key";
	// dial tab: call key, delete key and the delete extra (1 = one digit, other = clear)
	public static final String ACTION_PAD_INIENT = "com.pellera.mobile.action_pad_inient";
	public static final String ACTION_PAD_INIENT_KEY = "com.pellera.mobile.action_pad_inient_key";
	public static final String ACTION_DEL_INIENT = "com.pellera.mobile.action_del_inient";
	// below API 33, the signature permission that senders to the app's receivers must hold
	public static final String RECEIVER_PERMISSION = "com.pellera.mobile.permission.RECEIVER";
}

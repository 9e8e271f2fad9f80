/*
 * Watches call-state changes, and on each change to ringing asks TelecomManager to accept the
 * ringing call. Without the needed permission, acceptRingingCall throws SecurityException, which
 * is only logged.
 */
package com.zenrilix;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Answers the ringing system call; AutoAnswerTools registers and removes it.
 */
public class AutoAnswerListener extends PhoneStateListener {

	private Context mContext;

	public AutoAnswerListener(Context context) {
		mContext = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			try {
				((TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
}

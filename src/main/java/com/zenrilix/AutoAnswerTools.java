package com.zenrilix;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class AutoAnswerTools {

	/**
	 * Only the newest listener is held here, so startAutoAnswer unregisters the one before it.
	 */
	private static AutoAnswerListener autoAnswerListener;

	/**
	 * 开启自动接听
	 */
	public static void startAutoAnswer(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			cancleAutoAnswer(mContext);
			autoAnswerListener = new AutoAnswerListener(mContext);
			tm.listen(autoAnswerListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// The listener is always scheduled for removal 35 s later, even when no TelephonyManager
		// was found.
		stopAutoAnswer(mContext, 35 * 1000);
	}

	/**
	 * 自动取消接听
	 * @param mContext
	 * @param sleepTime ms
	 */
	public static void stopAutoAnswer(final Context mContext, final long sleepTime) {
		// Each call starts its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Runs from finally, so an interrupted sleep removes the listener early.
					cancleAutoAnswer(mContext);
				}
			}
		}).start();
	}

	/**
	 * 取消自动接听
	 */
	public static void cancleAutoAnswer(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && autoAnswerListener != null) {
			tm.listen(autoAnswerListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}

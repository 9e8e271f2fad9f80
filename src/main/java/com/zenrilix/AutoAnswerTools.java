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
	public static void startAutoAnswer(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			cancleAutoAnswer(context);
			autoAnswerListener = new AutoAnswerListener(context);
			tm.listen(autoAnswerListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// The listener is always scheduled for removal 35 s later, even when no TelephonyManager
		// was found.
		stopAutoAnswer(context, 35 * 1000);
	}

	/**
	 * 自动取消接听
	 * @param context
	 * @param sleepTime ms
	 */
	public static void stopAutoAnswer(final Context context, final long sleepTime) {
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
					cancleAutoAnswer(context);
				}
			}
		}).start();
	}

	/**
	 * 取消自动接听
	 */
	public static void cancleAutoAnswer(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && autoAnswerListener != null) {
			tm.listen(autoAnswerListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}

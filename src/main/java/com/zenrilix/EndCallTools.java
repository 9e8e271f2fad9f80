package com.zenrilix;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class EndCallTools {

	private TelephonyManager telManager;
	private Context mContext;
	/**
	 * Static, so it is shared across instances.
	 */
	private static MonitoringSystemCallListener mIncomingCallMonitor;
	private static EndCallTools endCallTools;

	/**
	 * The first context passed in is kept; later ones are ignored.
	 */
	public static EndCallTools getInstance(Context context) {
		if (null == endCallTools) {
			endCallTools = new EndCallTools(context);
		}
		return endCallTools;
	}

	public EndCallTools(Context context) {
		this.mContext = context;
	}

	/**
	 * 注册电话服务监听
	 */
	public void addTelophonyManagerListener() {
		// Registers only once until cancelled.
		if (null == telManager) {
			telManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mIncomingCallMonitor = new MonitoringSystemCallListener();
			telManager.listen(mIncomingCallMonitor,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public void cancalTelophonyManagerListener() {
		if (null != telManager && null != mIncomingCallMonitor) {
			telManager.listen(mIncomingCallMonitor,
					PhoneStateListener.LISTEN_NONE);
			telManager = null;
		}
	}

	class MonitoringSystemCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 电话铃声响起 挂断电话

				// Ends every incoming call as soon as it starts ringing.
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);

				try {
					// getITelephony is not public, so it is looked up by name on the runtime
					// class. getDeclaredMethod does not search superclasses.
					Method getITelephonyMethod = Class.forName(
							telephonyManager.getClass().getName())
							.getDeclaredMethod("getITelephony");
					getITelephonyMethod.setAccessible(true);

					ITelephony iTelephony = (ITelephony) getITelephonyMethod
							.invoke(telephonyManager);

					iTelephony.endCall();

				} catch (Exception | NoSuchMethodError e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}

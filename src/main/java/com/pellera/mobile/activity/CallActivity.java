/*
 * Runs the in-call screen. Before the base class runs, onCreate keeps the screen awake, disables
 * the keyguard, registers a telephony listener and marks a call as in progress; onDestroy undoes
 * these in reverse. A once-a-second timer advances the hour, minute and second fields on its own
 * thread and reports a total and a formatted string to the single CallTimeListener.
 */
package com.pellera.mobile.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.zenrilix.EndCallTools;
import com.brisavo.customui.activity.BaseCallActivity;
import com.ucsrtctcp.tools.CustomLog;
import com.pellera.mobile.listener.CallTimeListener;
import com.pellera.mobile.tools.AppUserConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通话界面
 */
public class CallActivity extends BaseCallActivity {

	private PowerManager.WakeLock mWakeLock;
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	public CallTimeListener callTimeListener;		// 通话计时监听器

	/**
	 * 电话自动挂断
	 */
	private boolean isAutoHangup = false;

	/**
	 * 计时
	 */
	private int second = 0;
	private int minute = 0;
	private int hour = 0;
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 系统来电直接自动挂断
		isAutoHangup = true;

		// 添加系统的电话来电监听
		EndCallTools.getInstance(this).addTelophonyManagerListener();

		// 初始化电源管理
		initProwerManager();

		// 进入通话模式
		enterIncallMode();

		// 记录当前正在通话
		AppUserConfig.saveCurrentCall(this, true);

		// initProwerManager must come before enterIncallMode, which uses the wake lock and
		// keyguard manager that it creates.
		super.onCreate(savedInstanceState);

	}

	/**
	 * 默认来电自动挂断
	 * 
	 * @param value
	 */
	public void setSystemInComingAutoHangup(boolean value) {
		this.isAutoHangup = value;
	}

	@Nullable
	@Override
	public CharSequence onCreateDescription() {
		return super.onCreateDescription();
	}

	@Override
	protected void onDestroy() {

		/**
		 * 记录通话结束
		 */
		AppUserConfig.saveCurrentCall(this, false);
		/**
		 * 停止定时器
		 */
		stopCallTimer();

		EndCallTools.getInstance(this).cancalTelophonyManagerListener();

		// 释放对电源锁
		releaseWakeLock();

		super.onDestroy();
	}

	public void addCallTimeListener(CallTimeListener callTimeListener) {

		this.callTimeListener = callTimeListener;
	}

	/**
	 * 初始化电源管理
	 */
	private void initProwerManager() {

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "CALL_ACTIVITY#" + getClass().getName());
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
	}

	/**
	 * 释放对电源锁
	 */
	private void releaseWakeLock() {
		try {
			// The keyguard is restored only while the wake lock is held, and any exception is
			// logged so that onDestroy still reaches super.onDestroy.
			if (mWakeLock.isHeld()) {
				if (mKeyguardLock != null) {
					mKeyguardLock.reenableKeyguard();
					mKeyguardLock = null;
				}
				mWakeLock.release();
			}
		} catch (Exception e) {
			CustomLog.e("AndroidRuntime", e.toString());
		}
	}

	/**
	 * 进入电话状态
	 */
	private void enterIncallMode() {
		if (!mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		mKeyguardLock.disableKeyguard();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false here, and for every key-up, skips the base key handling, so the back key
		// does not close the call screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 启动通话计时器
	 */
	public void startCallTimer() {
		// A cancelled Timer cannot be rescheduled, so stopCallTimer discards the old one and a new
		// Timer is made on every start.
		stopCallTimer();
		if (timer == null) {
			timer = new Timer();
		}
		second = 0;
		minute = 0;
		hour = 0;
		// Runs on the Timer's own thread with no delay, then every 1000 ms. The count goes up
		// before each report, so the first report is 1 second, "00:01".
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				StringBuffer sb = new StringBuffer();
				second++;
				if (second >= 60) {
					minute++;
					second = 0;
				}
				if (minute >= 60) {
					hour++;
					minute = 0;
				}
				// Hours appear only once they are nonzero. For example, after 3725 ticks the
				// fields are 1, 2 and 5, giving "01:02:05" and a total of 3725 seconds.
				if (hour != 0) {
					if (hour < 10) {
						sb.append(0);
					}
					sb.append(hour).append(":");
				}
				if (minute < 10) {
					sb.append(0);
				}
				sb.append(minute).append(":");
				if (second < 10) {
					sb.append(0);
				}
				sb.append(second);
				// The listener is called on the timer thread, so a listener that updates views
				// must move to the main thread itself.
				if (callTimeListener != null) {
					callTimeListener.onCallTime(hour * 60 * 60 + minute * 60 + second, sb.toString());
				}
			}
		}, 0, 1000);
	}

	/**
	 * 关闭通话计时器
	 */
	public void stopCallTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}

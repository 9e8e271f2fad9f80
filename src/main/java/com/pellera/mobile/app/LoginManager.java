/*
 * Process-wide singleton for session shutdown. exit releases the video SDK, clears stored user
 * data, stops the core and push services and finishes every activity. restart does this and then
 * relaunches the app by package name, and logout is the same as exit. autoLogout only opens a
 * dialog activity carrying a reason code.
 */
package com.pellera.mobile.app;

import android.content.Context;
import android.content.Intent;

import com.brisavo.customui.activity.BaseActivity;
import com.ucsrtcvideo.api.UCSService;
import com.pellera.mobile.activity.TerminalDialogActivity;
import com.pellera.mobile.service.CoreService;
import com.pellera.mobile.tools.SystemUtil;

public class LoginManager {

	private LoginManager() {
		
	}
	
	/**
	 * The instance is built when getInstance first loads the holder class, which the JVM does
	 * once.
	 */
	private static class InstanceHolder {
		public static volatile LoginManager INSTANCE = new LoginManager();
	}
	
	public static LoginManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public void exit(BaseActivity currentActivity) {
		UCSService.uninit();
		SystemUtil.clearUserInfo(currentActivity);
		CoreService.stopCurrentService(currentActivity);
		PushManager.getInstance().stopPush();
		currentActivity.finishAll();
	}
	
	public void restart(BaseActivity currentActivity) {
		exit(currentActivity);
		SystemUtil.openApp(currentActivity, currentActivity.getPackageName(), null);
	}
	public void logout(BaseActivity currentActivity) {
		exit(currentActivity);
	}
	/**
	 * NEW_TASK is needed because the context passed in may not be an activity.
	 */
	public void autoLogout(Context context, int reason) {
		context.startActivity(new Intent(context, TerminalDialogActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("reason", reason));
	}

}

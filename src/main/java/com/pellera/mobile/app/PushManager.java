package com.pellera.mobile.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Push messages arrive as the broadcast ACTION_PUSH whose string extras are the message fields
 * (cmd, msg_id, title, desc, date_time, content, pn_name, pn_id); each goes to NotifyMsgManager.
 */
public class PushManager {
	public static final String ACTION_PUSH = "com.pellera.mobile.action_push";

	private Context mContext;

	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			HashMap<String, String> extraData = new HashMap<String, String>();
			Bundle extras = intent.getExtras();
			if (extras != null) {
				for (String key : extras.keySet()) {
					extraData.put(key, extras.getString(key));
				}
			}
			NotifyMsgManager.getInstance().parse(context, extraData);
		}
	};

	private PushManager() {

	}

	private static class InstanceHolder {
		public static volatile PushManager INSTANCE = new PushManager();
	}

	public static PushManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void startPush(Context context) {
		if (mContext == context.getApplicationContext()) {
			return;
		}
		mContext = context.getApplicationContext();
		// Exported: push messages come from outside the app's own code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(br, new IntentFilter(ACTION_PUSH), Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(br, new IntentFilter(ACTION_PUSH));
		}
	}

	public void stopPush() {
		if (mContext != null) {
			mContext.unregisterReceiver(br);
			mContext = null;
		}
	}
}

/*
 * Process-wide singleton that turns a push message's key-value extras into app actions, keyed by
 * the "cmd" entry. A subscription message is stored as a SubscribModel for the current phone user,
 * sets the new-notice flag and is broadcast to receivers.
 */
package com.pellera.mobile.app;

import android.content.Context;
import android.content.Intent;

import com.brisavo.db.provider.SubscribDBProvider;
import com.brisavo.model.SubscribModel;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.tools.AppUserConfig;

import java.util.Map;

public class NotifyMsgManager {
	public static final String CMD = "cmd";
	public static final String CMD_NOTICE = "2001";
	public static final String CMD_SUBSCRIP = "2002";
	public static final String CMD_USER_LOGOUT = "2003";
	
	/**
	 * Returns without action when there is no "cmd" key. Exceptions while handling a command are
	 * printed and swallowed.
	 */
	public void parse(Context context, Map<String, String> extraData) {
		if (!extraData.containsKey(CMD)) {
			return;
		}
		try {
			String cmd = extraData.get(CMD);
			if (CMD_NOTICE.equals(cmd)) {

			} else if (CMD_SUBSCRIP.equals(cmd)) { //订阅
				// Missing keys leave the matching fields null. Type and both status fields are
				// always "1", and the owner is the stored client phone.
				SubscribModel subscribModel = new SubscribModel();
				subscribModel.sid = extraData.get("msg_id");
				subscribModel.title = extraData.get("title");
				subscribModel.desc = extraData.get("desc");
				subscribModel.dateTime = extraData.get("date_time");
				subscribModel.type = "1";
				subscribModel.content = extraData.get("content");
				subscribModel.status = "1";
				subscribModel.pstatus = "1";
				subscribModel.uid = UserConfig.getClientPhone(context);
				subscribModel.pname = extraData.get("pn_name");
				subscribModel.pid = extraData.get("pn_id");
				SubscribDBProvider.saveSubscribToDB(context, subscribModel);
				AppUserConfig.saveNoticeFlag(context, true);
				// Receivers get the publisher id and message id to locate the saved record.
				Intent action = new Intent("com.pellera.mobile.action_new_notice");
				action.putExtra("pnId", subscribModel.pid);
				action.putExtra("msgId", subscribModel.sid);
				context.sendBroadcast(action);
			} else if (CMD_USER_LOGOUT.equals(cmd)) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private static class InstanceHolder {
		public static volatile NotifyMsgManager INSTANCE = new NotifyMsgManager();
	}
	
	public static NotifyMsgManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private NotifyMsgManager() {
		
	}
}

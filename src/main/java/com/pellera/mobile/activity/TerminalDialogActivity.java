package com.pellera.mobile.activity;

import android.os.Bundle;

import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.listener.CustomDialogListener;
import com.pellera.mobile.app.LoginManager;

/**
 * Shown when the VoIP session ended elsewhere (extra "reason": 300505 signed in on another
 * device, 300207 login expired); OK logs out and opens the login screen.
 */
public class TerminalDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int reason = getIntent().getIntExtra("reason", 0);
		CustomDialog.createDialog(this, "下线通知",
				reason == 300505 ? "您的账号已在其他设备登录，请重新登录" : "登录已过期，请重新登录",
				"确定", null, new CustomDialogListener() {
					@Override
					public void onDetermine() {
						LoginManager.getInstance().logout(TerminalDialogActivity.this);
						LoginActivity.startCurrentActivity(TerminalDialogActivity.this);
					}

					@Override
					public void onCancel() {
					}
				}).show();
	}
}

package com.pellera.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.api.CustomProgressDialogModel;
import com.brisavo.customui.listener.CustomDialogListener;
import com.pellera.mobile.R;
import com.pellera.mobile.app.LoginManager;
import com.pellera.mobile.protocol.LogoutProtocol;
import com.pellera.mobile.protocol.pojo.BasePojo;
import com.pellera.mobile.tools.AppUserConfig;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView auto_answer_image;
	private CustomProgressDialogModel mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		findViewById(R.id.back_image).setOnClickListener(this);
		((TextView) findViewById(R.id.title_txt)).setText("设置");
		findViewById(R.id.modify_nick).setOnClickListener(this);
		findViewById(R.id.modify_pwd).setOnClickListener(this);
		findViewById(R.id.forwording_layout).setOnClickListener(this);
		findViewById(R.id.auto_answer_layout).setOnClickListener(this);
		findViewById(R.id.exit_login).setOnClickListener(this);
		auto_answer_image = (ImageView) findViewById(R.id.auto_answer_image);
		setAutoAnswer();
	}

	private void setAutoAnswer() {
		auto_answer_image.setVisibility(AppUserConfig.isAutoAnswer(this) ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.modify_nick:
			ModifyNickActivity.startCurrentActivity(this);
			break;
		case R.id.modify_pwd:
			ModifyPasswordActivity.startCurrentActivity(this);
			break;
		case R.id.forwording_layout:
			AutoCallSettingActivity.startCurrentActivity(this);
			break;
		case R.id.auto_answer_layout:
			AppUserConfig.saveAutoAnswer(this, !AppUserConfig.isAutoAnswer(this));
			setAutoAnswer();
			break;
		case R.id.exit_login:
			CustomDialog.createDialog(this, "提示", "确定退出登录吗?", "确定", "取消", new CustomDialogListener() {
				@Override
				public void onDetermine() {
					logout();
				}

				@Override
				public void onCancel() {
				}
			}).show();
			break;
		}
	}

	private void logout() {
		mProgressDialog = CustomDialog.createCustomProgressDialog(this, "正在退出登录...");
		mProgressDialog.show();
		// type 0: the user logs out (1 and 2 are the service's automatic logouts)
		new LogoutProtocol(new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo pojo) {
				exitLogin();
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				exitLogin();
			}

			@Override
			public void onCancel() {
				mProgressDialog.dismiss();
			}
		}, 0).send();
	}

	// the local session ends whatever the service answered
	private void exitLogin() {
		mProgressDialog.dismiss();
		GuideActivity.startCurrentActivity(this);
		LoginManager.getInstance().logout(this);
	}
}

/*
 * Shows the user's remaining balance and data allowance and warns when either runs low. onCreate
 * registers for connectivity broadcasts, binds the views, sets the no-network banner and sends one
 * GetUserInfoProtocol request under a blocking progress dialog. Every callback closes that dialog,
 * then either fills the amounts or shows a toast. onDestroy closes the dialog and unregisters the
 * receiver.
 */
package com.pellera.mobile.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.NetWorkTools;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.GetUserInfoProtocol;
import com.pellera.mobile.protocol.pojo.UserInfoPojo;

public class AmountActivity extends BaseActivity {
	
	/**
	 * Filled only by a successful user-info reply: remaining charge with a yuan suffix, and
	 * remaining data with an M suffix.
	 */
	private TextView mTvAudioAmount = null;
	private TextView mTvFlowAmount = null;
	private TextView mTvUserStatus = null;
	
	/**
	 * One dialog shared by every query, created lazily by showProgressDialog.
	 */
	private ProgressDialog mProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy, which throws IllegalArgumentException for a
		// receiver that was never registered.
		registerReceiver(br, filter);
		
		// 设置布局
		setContentView(R.layout.amount_activity);
		
		// 初始化控件
		mTvAudioAmount = (TextView) findViewById(R.id.tv_audio_amount);
		mTvFlowAmount = (TextView) findViewById(R.id.tv_flow_amount);
		mTvUserStatus = (TextView) findViewById(R.id.tv_user_status);
		
		// 添加监听
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 设置标题
		((TextView)findViewById(R.id.title_txt)).setText("查询余额");
		
		// 设置网络状态
		setNetWorkState();
		
		// 查询用户信息，包括余额和流量
		getUserInfo();
	}
	
	/**
	 * 显示加载对话框
	 * 
	 * @param message
	 *            显示的信息
	 */
	private void showProgressDialog(String message) {
		// Keeps a single dialog: one that is already showing is dismissed and reconfigured rather
		// than stacked under a second.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		} else {
			mProgressDialog.dismiss();
		}
		mProgressDialog.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until one of the request callbacks calls
		// closeProgressDialog.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	private void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	// 查询用户信息，包括余额和流量
	private void getUserInfo() {
		showProgressDialog("查询中...");
		new GetUserInfoProtocol(
			new IProviderCallback<UserInfoPojo>() {

				@Override
				public void onSuccess(UserInfoPojo entity) {
					closeProgressDialog();
					// Any nonzero code counts as failure and leaves both amount views with their
					// previous text.
					if (entity.code != 0) {					//错误码为0，表示正常
						Toast.makeText(AmountActivity.this, "查询失败！", Toast.LENGTH_LONG).show();
						return;
					}
					
					// 更新余额和流量
					mTvAudioAmount.setText(entity.remainCharge + "元");
					mTvFlowAmount.setText(entity.remainFlow + "M");
					
					// 用户状态：3 流量不足，5 话费不足
					if ("3".equals(entity.userStatus)) {
						Toast.makeText(AmountActivity.this, "流量不足！", Toast.LENGTH_LONG).show();
					} else if ("5".equals(entity.userStatus)) {
						Toast.makeText(AmountActivity.this, "联通话费不足！", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailed(int code, String error, Object obj) {
					closeProgressDialog();
					Toast.makeText(AmountActivity.this, "网络中断，查询失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCancel() {
					closeProgressDialog();
					Toast.makeText(AmountActivity.this, "查询终止", Toast.LENGTH_LONG).show();
				}
			}).send();
	}
	
	// 网络状态改变时
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				setNetWorkState();

			} 
		}
	};
		
	/**
	 * 
	 * 显示网络状态
	 */
	public void setNetWorkState() {
		LinearLayout network_state_layout = (LinearLayout) findViewById(R.id.network_state_layout);
		// Hidden first, then shown only when NetWorkTools reports NETWORK_NONE; the receiver
		// repeats this on every connectivity change.
		network_state_layout.setVisibility(View.GONE);

		// 0 表示无网络
		if (NetWorkTools.getCurrentNetWorkType(AmountActivity.this) == NetWorkTools.NETWORK_NONE) {
			network_state_layout.setVisibility(View.VISIBLE);
		} else {
			network_state_layout.setVisibility(View.GONE);
		}
	}
	/* 
	 * 添加注销动作
	 */
	@Override
	protected void onDestroy() {
		closeProgressDialog();
		unregisterReceiver(br);
		super.onDestroy();
	}
}

/*
 * Lets the user pick one of four call modes, where each mode is a row whose check image marks the
 * current choice. Rows and images go into two lists in the same order, so index i links row i to
 * image i and to call type i stored through UserConfig. Tapping a row saves its index and redraws
 * the check marks from the saved value. A connectivity receiver, registered in onCreate and
 * removed in onDestroy, keeps the no-network banner in step.
 */
package com.pellera.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.R;

import java.util.ArrayList;

public class AutoCallSettingActivity extends BaseActivity {

	// 拨打方式选项
	private LinearLayout auto_call_layout;
	private LinearLayout free_call_layout;
	private LinearLayout direct_call_layout;
	private LinearLayout back_call_layout;

	// 选中视图
	private ImageView auto_call_image;
	private ImageView free_call_image;
	private ImageView direct_call_image;
	private ImageView back_call_image;

	/**
	 * Both lists must keep the same order (auto, free, direct, back), because that order defines
	 * the stored call-type numbers 0 to 3.
	 */
	ArrayList<LinearLayout> layoutList = new ArrayList<LinearLayout>();
	ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	/**
	 * 开始当前界面
	 * 
	 * @param context
	 */
	public static void startCurrentActivity(Context context) {
		context.startActivity(new Intent(context, AutoCallSettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_call_setting_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText("拨打设置");

		auto_call_layout = (LinearLayout) findViewById(R.id.auto_call_layout);
		layoutList.add(auto_call_layout);
		free_call_layout = (LinearLayout) findViewById(R.id.free_call_layout);
		layoutList.add(free_call_layout);
		direct_call_layout = (LinearLayout) findViewById(R.id.direct_call_layout);
		layoutList.add(direct_call_layout);
		back_call_layout = (LinearLayout) findViewById(R.id.back_call_layout);
		layoutList.add(back_call_layout);

		auto_call_image = (ImageView) findViewById(R.id.auto_call_image);
		imageViewList.add(auto_call_image);
		free_call_image = (ImageView) findViewById(R.id.free_call_image);
		imageViewList.add(free_call_image);
		direct_call_image = (ImageView) findViewById(R.id.direct_call_image);
		imageViewList.add(direct_call_image);
		back_call_image = (ImageView) findViewById(R.id.back_call_image);
		imageViewList.add(back_call_image);

		// 设置图片
		loadCallConfig();

		// 手动设置
		for (int i = 0; i < layoutList.size(); i++) {
			// The index is stored as a string tag so the shared click handler can recover it. For
			// example, the direct-call row gets tag "2", so a tap saves call type 2 and
			// loadCallConfig then shows direct_call_image.
			layoutList.get(i).setTag("" + i);
			layoutList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserConfig.saveCallType(AutoCallSettingActivity.this, Integer.parseInt(v.getTag().toString()));
					loadCallConfig();
				}
			});
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(br, filter);

		// 设置网络状态
		setNetWorkState();
	}

	/**
	 * 
	 * 显示网络状态
	 */
	public void setNetWorkState() {
		LinearLayout network_state_layout = (LinearLayout) findViewById(R.id.network_state_layout);
		// Visible only when the network type is NETWORK_NONE, and refreshed on every connectivity
		// broadcast.
		network_state_layout.setVisibility(View.GONE);

		// 0 表示无网络
		if (NetWorkTools.getCurrentNetWorkType(AutoCallSettingActivity.this) == NetWorkTools.NETWORK_NONE) {
			network_state_layout.setVisibility(View.VISIBLE);
		} else {
			network_state_layout.setVisibility(View.GONE);
		}

	}

	private void loadCallConfig() {

		// Hides every check image, then shows only the one at the saved call type; a stored value
		// outside 0 to 3 makes get throw IndexOutOfBoundsException.
		for (ImageView imageView : imageViewList) {
			imageView.setVisibility(View.INVISIBLE);
		}
		imageViewList.get(UserConfig.getCallType(this)).setVisibility(View.VISIBLE);

	}

	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				setNetWorkState();

			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	}
}

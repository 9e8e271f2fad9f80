/*
 * Shows the user's profile screen with phone, user id and nickname read from UserConfig, plus rows
 * that open the amount, recharge, settings and help screens. The views are looked up in onCreate
 * before the broadcast receiver is registered, so its callbacks can write to them. Afterwards a
 * login-state broadcast refreshes the phone line, a user-info broadcast refreshes the nickname,
 * and a connectivity change re-runs setNetWorkState to show or hide the offline banner. The
 * receiver stays registered until onDestroy.
 */
package com.pellera.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.R;

public class MeActivity extends BaseActivity {
	
	/**
	 * Action name matched in br to refresh the phone line; the filter built in onCreate also
	 * listens for it.
	 */
	public static final String LOGIN_STATE = "login_state";
	
	private TextView phone_info;
	private TextView usser_id;
	private TextView name_info;
	
	/**
	 * Branches on the action only. Each branch redraws the one view its event affects and forces
	 * it visible, because the view may have been hidden by onCreate when the value was empty.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LOGIN_STATE)) {
				phone_info.setText("手机号:"+UserConfig.getClientPhone(MeActivity.this));
				phone_info.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				setNetWorkState();
			} else if (intent.getAction().equals("com.pellera.mobile.action_get_userinfo")) {
				name_info.setText(UserConfig.getClientNick(MeActivity.this));
				name_info.setVisibility(View.VISIBLE);
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.me_activity);

		findViewById(R.id.ll_amount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this,AmountActivity.class));
			}
		});
		
		findViewById(R.id.ll_phone_amount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		findViewById(R.id.ll_phone_recharge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MeActivity.this,RechargeActivity.class);
				// Both recharge rows open the same RechargeActivity and differ only in this extra:
				// 1 for this row, 2 for the flow row below.
				i.putExtra("payType", 1);
				startActivity(i);
			}
		});
		
		findViewById(R.id.ll_flow_recharge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MeActivity.this,RechargeActivity.class);
				i.putExtra("payType", 2);
				startActivity(i);
			}
		});
		
		findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this,SettingActivity.class));
			}
		});
		
		findViewById(R.id.ll_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this,HelpActivity.class));
			}
		});
		
		
		// Found here, before registerReceiver further down, because br writes to phone_info and
		// name_info.
		phone_info = (TextView)findViewById(R.id.phone_info);
		usser_id = (TextView)findViewById(R.id.tv_userid);
		
		// Each profile field follows the same rule: it is shown with its value when the stored
		// string is non-empty, and set to GONE otherwise, so an empty value leaves no blank label
		// in the layout.
		String phone = UserConfig.getClientPhone(this);
		if (!TextUtils.isEmpty(phone)) {
			phone_info.setText("手机号:"+phone);
			phone_info.setVisibility(View.VISIBLE);
		} else {
			phone_info.setVisibility(View.GONE);
		}
		
		String user_id = UserConfig.getClientUid(this);
		if (!TextUtils.isEmpty(user_id)) {
			usser_id.setText("　　　 "+user_id);
			usser_id.setVisibility(View.VISIBLE);
		} else {
			usser_id.setVisibility(View.GONE);
		}
		
		name_info = (TextView)findViewById(R.id.name_info);
		String nick = UserConfig.getClientNick(MeActivity.this);
		if (!TextUtils.isEmpty(nick)) {
			name_info.setText(nick);
			name_info.setVisibility(View.VISIBLE);
		} else {
			name_info.setVisibility(View.GONE);
		}
		
		// One receiver covers all three actions. Its registration here is paired with
		// unregisterReceiver in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(LOGIN_STATE);
    	intentFilter.addAction("com.pellera.mobile.action_get_userinfo");
    	intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    	registerReceiver(br,intentFilter);
    	
    	// Sets the banner from the current state, so it is correct before any connectivity
    	// broadcast arrives.
    	setNetWorkState();
	}
	
	/**
	 * Shows network_state_layout only when NetWorkTools reports NETWORK_NONE. Any other network
	 * type hides it.
	 */
	public void setNetWorkState() {
		LinearLayout network_state_layout = (LinearLayout)findViewById(R.id.network_state_layout);
	    network_state_layout.setVisibility(View.GONE);
	    int network_state = NetWorkTools.getCurrentNetWorkType(this);
		if (network_state == NetWorkTools.NETWORK_NONE) {//无任何网络
			network_state_layout.setVisibility(View.VISIBLE);
		} else {
			network_state_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to balance the registration in onCreate; otherwise
		// the receiver would outlive the activity.
		unregisterReceiver(br);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	
}

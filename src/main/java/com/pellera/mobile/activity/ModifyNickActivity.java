/*
 * Lets a logged-in user change the nickname. Text in nick_edit drives two things: the clear button
 * is shown only while there is text, and setButton enables the submit button only for non-empty
 * input. A click passes network, login and emptiness checks in that order and then calls
 * modifyNick, which shows a progress dialog and sends ModifyNickProtocol. Its callbacks close the
 * dialog, show a toast and leave the screen only when the result code is 0. A connectivity
 * receiver, registered in onCreate and unregistered in onDestroy, keeps the offline banner
 * current.
 */
package com.pellera.mobile.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.ModifyNickProtocol;
import com.pellera.mobile.protocol.pojo.BasePojo;

public class ModifyNickActivity extends BaseActivity {
	
	private EditText nick_edit;
	private Button modify_button;
	private ProgressDialog mProgressDialog;
	
	private LinearLayout del_nick_image;
	
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				setNetWorkState();
			} 
		}
	};
	
	/**
	 * Builds a plain intent with no extras, so callers need only a Context to open this screen.
	 */
	public static void startCurrentActivity(Context context) {
		Intent intent = new Intent(context,ModifyNickActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(br,intentFilter);
		setContentView(R.layout.modify_nick_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title_txt = (TextView)findViewById(R.id.title_txt);
		title_txt.setText("修改昵称");
		nick_edit = (EditText)findViewById(R.id.nick_edit);
		modify_button = (Button)findViewById(R.id.modify_nick_button);
		modify_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断网络是否存在
				int network_state = NetWorkTools.getCurrentNetWorkType(ModifyNickActivity.this);
				if (network_state == NetWorkTools.NETWORK_NONE) {//无任何网络
					Toast.makeText(ModifyNickActivity.this,"暂未连接网络,请连接!",Toast.LENGTH_SHORT).show();
					return;
				}
				//判断用户是否登录
				if (!UserConfig.isLogin(ModifyNickActivity.this)) {
					Toast.makeText(ModifyNickActivity.this,"未登录不能使用该功能",Toast.LENGTH_SHORT).show();
					return;
				}
				Editable nick = nick_edit.getText();
				// Only empty text is rejected here; a nickname of spaces alone has length > 0 and
				// is sent as typed.
				if (nick.length() <= 0) {
					Toast.makeText(ModifyNickActivity.this,"请输入昵称",Toast.LENGTH_SHORT).show();
					return;
				}
				modifyNick(nick.toString());
			}
		});
		
		del_nick_image = (LinearLayout)findViewById(R.id.del_nick_image);
		del_nick_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the Editable fires onTextChanged, which then hides this button and
				// disables submit.
				nick_edit.getText().clear();
			}
		});
		// Starts hidden. From then on the TextWatcher alone decides its visibility.
		del_nick_image.setVisibility(View.GONE);
		
		nick_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					del_nick_image.setVisibility(View.VISIBLE);
				} else {
					del_nick_image.setVisibility(View.GONE);
				}
				// Reads nick_edit directly rather than s. Both hold the same text here.
				setButton(nick_edit.getText().length() > 0);
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Sets the button state once for the initial text, since the watcher fires only on later
		// edits.
		setButton(nick_edit.getText().length() > 0);
		
		setNetWorkState();
	}
	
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
	
	/**
	 * Swaps the background and the enabled flag together, so the button's look always matches
	 * whether it can be clicked.
	 */
	public void setButton(boolean enabled) {
		if (enabled) {
			modify_button.setBackgroundResource(R.drawable.button_bg);
			modify_button.setEnabled(true);
		} else {
			modify_button.setBackgroundResource(R.drawable.enable_button_image);
			modify_button.setEnabled(false);
		}
	}
	
	/**
	 * Reuses a single dialog. An existing one is dismissed first and then shown again with the new
	 * message.
	 */
	private void showProgressDialog(String msg) {
		if(mProgressDialog==null)
			mProgressDialog = new ProgressDialog(this);
		else
			mProgressDialog.dismiss();
		mProgressDialog.setIndeterminate(true);
		// Cancelable means Back can dismiss the dialog, but nothing here stops the request, so its
		// callback may still toast and finish later.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}
	
	/**
	 * Safe to call before any dialog was created; it does nothing then.
	 */
	private void closeProgressDialog() {
		if(mProgressDialog!=null)
			mProgressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	}
	
	private void modifyNick(String nick) {
		showProgressDialog("正在修改昵称,请稍后...");
		ModifyNickProtocol modify_nick  = new ModifyNickProtocol(nick,new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo resultData) {
				// The server message is shown for every result. Only code 0 finishes the screen,
				// so any other code leaves the user on the form to edit and retry.
				Toast.makeText(ModifyNickActivity.this,resultData.msg,Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				if (resultData.code == 0) {
					finish();
				}
			}
			@Override
			public void onFailed(int errorCode, String message, Object response) {
				// Transport or protocol failure: the dialog closes and the screen stays open.
				closeProgressDialog();
				Toast.makeText(ModifyNickActivity.this,message,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel() {
				
			}
		});
		// The request runs only after send(); constructing the protocol only stores the nick and
		// callback.
		modify_nick.send();
	}
}

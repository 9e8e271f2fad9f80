/*
 * Lets a logged-in user change the password. Both fields must be non-empty before setButton
 * enables submit, and each field shows its own clear button while it has text. A click validates
 * network, login, a non-empty old password, an 8-character new password, a letter-and-digit rule,
 * and a match between the old password and the stored one, in that order. Only after all of these
 * pass does modifyPwd show a progress dialog and send ModifyPwdProtocol with the new password
 * alone. Its callbacks close the dialog and toast the result, finishing only on code 0. A
 * connectivity receiver alive from onCreate to onDestroy keeps the offline banner current.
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
import com.ralvitia.TelephoneNumberTools;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.UserConfig;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.ModifyPwdProtocol;
import com.pellera.mobile.protocol.pojo.BasePojo;

public class ModifyPasswordActivity extends BaseActivity {
	
	/**
	 * Two inputs; only new_pwd_edit's text is sent to the server. old_pwd_edit is used just for
	 * the local check.
	 */
	private EditText old_pwd_edit,new_pwd_edit;
	private Button modify_button;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Clear buttons, one per field. Each is shown only while its own field has text.
	 */
	private LinearLayout del_new_pwd_image,del_old_pwd_image;
	
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				setNetWorkState();
			} 
		}
	};
	
	public static void startCurrentActivity(Context context) {
		Intent intent = new Intent(context,ModifyPasswordActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(br,intentFilter);
		setContentView(R.layout.modify_pwd_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title_txt = (TextView)findViewById(R.id.title_txt);
		title_txt.setText("修改密码");
		old_pwd_edit = (EditText)findViewById(R.id.old_pwd_edit);
		new_pwd_edit = (EditText)findViewById(R.id.new_pwd_edit);
		modify_button = (Button)findViewById(R.id.modify_pwd_button);
		modify_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断网络是否存在
				int network_state = NetWorkTools.getCurrentNetWorkType(ModifyPasswordActivity.this);
				if (network_state == NetWorkTools.NETWORK_NONE) {//无任何网络
					Toast.makeText(ModifyPasswordActivity.this,"暂未连接网络,请连接!",Toast.LENGTH_SHORT).show();
					return;
				}
				//判断用户是否登录
				if (!UserConfig.isLogin(ModifyPasswordActivity.this)) {
					Toast.makeText(ModifyPasswordActivity.this,"未登录不能使用该功能",Toast.LENGTH_SHORT).show();
					return;
				}
				Editable old_pwd = old_pwd_edit.getText();
				Editable new_pwd = new_pwd_edit.getText();
				if (old_pwd.length() <= 0) {
					Toast.makeText(ModifyPasswordActivity.this,"请输入原密码",Toast.LENGTH_SHORT).show();
					return;
				}
				// The length must be exactly 8. For example "abc1234" (7 chars) or "abc123456" (9)
				// stop here, while "abc12345" goes on to the letter-and-digit check below.
				if (new_pwd.length() != 8) {
					Toast.makeText(ModifyPasswordActivity.this,"请输入8位新密码并且必须包含字母与数字组合",Toast.LENGTH_SHORT).show();
					return;
				}
				// Runs only on input already exactly 8 long. Its toast states the rule that the
				// password must combine letters and digits.
				if (!TelephoneNumberTools.checkPassword(new_pwd.toString())) {
					Toast.makeText(ModifyPasswordActivity.this,"密码必须包含字母与数字组合",Toast.LENGTH_SHORT).show();
					return;
				}
				// The old password is verified locally against the value saved in UserConfig, so
				// the request itself carries only the new password.
				String pwd = UserConfig.getClientPwd(ModifyPasswordActivity.this);
				if (!pwd.equals(old_pwd.toString())) {
					Toast.makeText(ModifyPasswordActivity.this,"您输入的密码不正确",Toast.LENGTH_SHORT).show();
					return;
				}
				modifyPwd(new_pwd.toString());
			}
		});
		
		del_new_pwd_image = (LinearLayout)findViewById(R.id.del_new_pwd_image);
		del_new_pwd_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires that field's TextWatcher, which hides this button and
				// updates submit.
				new_pwd_edit.getText().clear();
			}
		});
		del_old_pwd_image = (LinearLayout)findViewById(R.id.del_old_pwd_image);
		del_old_pwd_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				old_pwd_edit.getText().clear();
			}
		});
		
		// Both clear buttons start hidden. Afterwards each TextWatcher controls only its own
		// field's button.
		del_new_pwd_image.setVisibility(View.GONE);
		del_old_pwd_image.setVisibility(View.GONE);
		
		new_pwd_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					del_new_pwd_image.setVisibility(View.VISIBLE);
				} else {
					del_new_pwd_image.setVisibility(View.GONE);
				}
				// The same condition appears in both watchers: submit needs both fields non-empty,
				// whichever field changed.
				setButton(old_pwd_edit.getText().length() > 0 && new_pwd_edit.getText().length() > 0);
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		old_pwd_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					del_old_pwd_image.setVisibility(View.VISIBLE);
				} else {
					del_old_pwd_image.setVisibility(View.GONE);
				}
				setButton(old_pwd_edit.getText().length() > 0 && new_pwd_edit.getText().length() > 0);
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Applies the rule once for the initial text, since the watchers fire only on later edits.
		setButton(old_pwd_edit.getText().length() > 0 && new_pwd_edit.getText().length() > 0);
		
		setNetWorkState();
	}
	
	/**
	 * Shows network_state_layout only when NetWorkTools reports NETWORK_NONE. Every other network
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
	
	/**
	 * The background and the enabled flag change together, so a disabled button also looks
	 * disabled.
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
	 * Keeps a single dialog instance. Calling this again dismisses it and shows it with the new
	 * message.
	 */
	private void showProgressDialog(String msg) {
		if(mProgressDialog==null)
			mProgressDialog = new ProgressDialog(this);
		else
			mProgressDialog.dismiss();
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	/**
	 * Does nothing if no dialog was ever created.
	 */
	private void closeProgressDialog() {
		if(mProgressDialog!=null)
			mProgressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Balances registerReceiver in onCreate before the activity is torn down.
		unregisterReceiver(br);
		super.onDestroy();
	}
	
	private void modifyPwd(String pwd) {
		showProgressDialog("正在修改密码,请稍后...");
		ModifyPwdProtocol modify_pwd  = new ModifyPwdProtocol(pwd,new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo resultData) {
				// The server message is always shown. Only code 0 closes the screen, so for any
				// other code the user stays on the form.
				Toast.makeText(ModifyPasswordActivity.this,resultData.msg,Toast.LENGTH_SHORT).show();
				closeProgressDialog();
				if (resultData.code == 0) {
					finish();
				}
			}
			@Override
			public void onFailed(int errorCode, String message, Object response) {
				closeProgressDialog();
				Toast.makeText(ModifyPasswordActivity.this,message,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onCancel() {
				
			}
		});
		// Nothing is sent until send() is called; the constructor only stores the password and
		// callback.
		modify_pwd.send();
	}
}

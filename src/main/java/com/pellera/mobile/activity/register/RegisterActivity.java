/*
 * Collects a nickname and an 8-character password for a phone number passed in by the launching
 * Intent, and registers them with RegisterProtocol. The password field enables the button once it
 * has text; a tap runs local checks, shows a non-cancelable progress dialog and sends the request.
 * On a reply with code 0, the client number and nickname are saved through UserConfig, and
 * LoginActivity is opened with the phone and password. A receiver registered in onCreate and
 * removed in onDestroy also reacts to login success or failure broadcasts: it closes the dialog
 * and moves on to the main screen or the login screen.
 */
package com.pellera.mobile.activity.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.ralvitia.TelephoneNumberTools;
import com.brisavo.tools.api.UserConfig;
import com.brisavo.tools.api.WrittenTools;
import com.pellera.mobile.R;
import com.pellera.mobile.SlideMainActivity;
import com.pellera.mobile.activity.LoginActivity;
import com.pellera.mobile.protocol.RegisterProtocol;
import com.pellera.mobile.protocol.pojo.UserInfoPojo;
import com.pellera.mobile.tools.Constant;

import java.util.HashMap;

public class RegisterActivity extends Activity {

	private EditText nick_edit;
	private EditText pwd_edit;
	private ImageView del_image;
	/**
	 * Holds the verification code from the Intent extra "code"; it stays empty when the extra is
	 * absent.
	 */
	private String code = "";
	private Button register_button;
	private String phone = "";
	/**
	 * Keys are this activity's toString(); an entry marks that the login-success broadcast has
	 * already been handled for this instance.
	 */
	private HashMap<String,String> activityMap = new HashMap<String,String>();
	
	/**
	 * Both values travel as string extras; onCreate reads "code" only when it is present, and
	 * always reads "phone".
	 */
	public static void startCurrentActivity(Context context,String code,String phone){
		context.startActivity(new Intent(context, RegisterActivity.class).putExtra("code", code).putExtra("phone", phone));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText("设置密码");
		
		if(getIntent().hasExtra("code")){
			code = getIntent().getStringExtra("code");
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_LOGIN_FAILED);
		filter.addAction(Constant.ACTION_LOGIN_SUCCESS);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver throws IllegalArgumentException.
		registerReceiver(br, filter);
		
		phone = getIntent().getStringExtra("phone");
		nick_edit = (EditText) findViewById(R.id.nick_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		pwd_edit.setHint(WrittenTools.formatWritten("设置8位数字,英文密码", 14));
		del_image = (ImageView) findViewById(R.id.del_image);
		del_image.setVisibility(View.GONE);
		del_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pwd_edit.getText().clear();
			}
		});
		// The watcher uses register_button, which is assigned below; this works because the
		// callback only runs on later edits, after onCreate has finished.
		pwd_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any non-empty text enables the button; length and content rules are checked only
				// in register().
				if (s.length() > 0) {
					del_image.setVisibility(View.VISIBLE);
					register_button.setBackgroundResource(R.drawable.button_bg);
					register_button.setEnabled(true);
				} else {
					del_image.setVisibility(View.GONE);
					register_button
							.setBackgroundResource(R.drawable.enable_button_image);
					register_button.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		register_button = (Button) findViewById(R.id.register_button);
		// The button starts disabled because the password field starts empty.
		register_button.setBackgroundResource(R.drawable.enable_button_image);
		register_button.setEnabled(false);
		register_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the button's tag, which is set just below from the Intent code.
				register(view.getTag().toString());
			}
		});
		
		// The tag is set only for a non-empty code.
		if(code != null && code.length() > 0){
			register_button.setTag(code);
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure with a toast: nickname present, password
	 * present, exactly 8 characters, then TelephoneNumberTools.checkPassword. For example,
	 * "abc12345" has 8 characters, so it passes the length check and goes on to checkPassword.
	 */
	public void register(String code){
		String password = pwd_edit.getText().toString();
		String nick = nick_edit.getText().toString();
		if(TextUtils.isEmpty(nick)){
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (password.length() != 8) {
			Toast.makeText(this, "请输入8位密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!TelephoneNumberTools.checkPassword(password)){
        	Toast.makeText(this, "密码必须包含字母与数字组合", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog cannot be cancelled, so it stays up until onSuccess or onFailed closes it.
		showLoginProgressDialog("正在注册,请稍后...");
		RegisterProtocol protocol = new RegisterProtocol(phone, password, nick, new IProviderCallback<UserInfoPojo>() {
			
			@Override
			public void onSuccess(UserInfoPojo pojo) {
				closeLoginProgressDialog();
				Toast.makeText(RegisterActivity.this, pojo.msg, Toast.LENGTH_SHORT).show();
				// The server message is shown for every reply; any code other than 0 stops here
				// and leaves the user on this screen to retry.
				if(pojo.code != 0)return;
				UserConfig.saveClientNumber(RegisterActivity.this, pojo.clientNumber);
				UserConfig.saveClientNick(RegisterActivity.this, nick);
				// Reads the password field again rather than the local copy, so the value passed
				// is the field's text when the reply arrives.
				LoginActivity.startCurrentActivity(RegisterActivity.this,phone,pwd_edit.getText().toString());
				RegisterActivity.this.finish();
			}
			
			@Override
			public void onFailed(int errorCode, String msg, Object extra) {
				closeLoginProgressDialog();
				Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		protocol.send();
	}
	
	
	@Override
	protected void onDestroy() {
		// Dismisses any open dialog before the window goes away.
		closeLoginProgressDialog();
		activityMap.clear();
		unregisterReceiver(br);
		super.onDestroy();
	}
	
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A login failure always returns to LoginActivity and finishes this screen; the
			// failure toast appears only if a progress dialog was still showing.
			if (intent.getAction().equals(Constant.ACTION_LOGIN_FAILED)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mProgressLoginDialog != null
								&& mProgressLoginDialog.isShowing()) {
							Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}
						closeLoginProgressDialog();
						LoginActivity.startCurrentActivity(RegisterActivity.this);
						RegisterActivity.this.finish();
					}
				});
			} else if (intent.getAction().equals(Constant.ACTION_LOGIN_SUCCESS)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	closeLoginProgressDialog();
						// 只处理一次登录成功
						if (!activityMap.keySet().contains(RegisterActivity.this.toString())) {
							// Recording the key before starting SlideMainActivity means a repeated
							// success broadcast only finishes the activity instead of opening the
							// main screen again.
							activityMap.put(RegisterActivity.this.toString(), "");
							Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
							SlideMainActivity.startCurrentActivity(RegisterActivity.this);
							RegisterActivity.this.sendBroadcast(new Intent("login_state"));
						}
						RegisterActivity.this.finish();
                    }
                });
            }
		}
	};
	
	private Dialog mProgressLoginDialog;

    /**
     * Dismisses any previous dialog before replacing the field, so at most one progress dialog is
     * referenced and shown.
     */
    private void showLoginProgressDialog(String message) {
        if (mProgressLoginDialog != null) {
            mProgressLoginDialog.dismiss();
        }
        mProgressLoginDialog = createLoginProgressDialog(message);
        mProgressLoginDialog.show();
    }

    /**
     * The message view is made visible only for a non-empty message; otherwise the layout's own
     * visibility applies.
     */
    private Dialog createLoginProgressDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.FullScreenDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.login_dialog_view, null);
        if (!TextUtils.isEmpty(message)) {
            TextView tv = (TextView) v.findViewById(R.id.message_text);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
        dialog.setCancelable(false);
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Does nothing when no dialog was ever created, so onDestroy and the callbacks can all call it
     * without checks.
     */
    private void closeLoginProgressDialog() {
        if (mProgressLoginDialog != null) {
            mProgressLoginDialog.dismiss();
        }
    }

}

/*
 * Runs the SMS verification step of registration: it shows which phone the code went to, runs a
 * resend countdown on the button, and moves on to RegisterActivity when the typed code matches the
 * expected token. The token and phone arrive as intent extras, and the token is replaced whenever
 * a resend succeeds. The countdown is a chain of delayed handler messages that stopTime cancels.
 * Typing, a successful match or leaving the screen all cut the chain short.
 */
package com.pellera.mobile.activity.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.RegisterTokenProtocol;
import com.pellera.mobile.protocol.pojo.TokenPojo;

public class VerificationCodeActivity extends Activity{
	
	private TextView phone_text,title_txt;
	private EditText input_code_text;
	private ImageView del_image;
	private Button again_button,next_button;
	private Dialog mProgressLoginDialog;
	private String mToken,mPhone;
	
	/**
	 * Runs on the main thread, so its cases can touch views directly.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Fills the input with the code carried in obj, cancels the countdown and puts the
			// cursor after the last character.
			case 0x01:
				stopTime();
				String code = "" + msg.obj;
				input_code_text.setText(code);
				input_code_text.setSelection(code.length());
				break;
			case 0x02:
				// Each tick shows the count and posts the next tick one second later. With
				// startTime's 121, the label reads 120 after 1 s and 0 after 121 s. The tick
				// carrying 0 arrives at 122 s and takes the else branch.
				int second = msg.arg1 - 1;
				if (second >= 0) {
					Message m = new Message();
					m.what = 0x02;
					m.arg1 = second;
					mHandler.sendMessageDelayed(m, 1000);
					again_button.setText(second + "秒后重发");
					again_button.setEnabled(false);
				} else {
					// The countdown ran out: the button becomes a resend button again, with a
					// toast unless the activity is closing.
					again_button.setText("重发验证码");
					if (!isFinishing()) {
						Toast.makeText(VerificationCodeActivity.this, "没有收到验证码短信", Toast.LENGTH_SHORT).show();
					}
					stopTime();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * A null or empty phone starts nothing. The "phone" and "sign" extras are read back in
	 * onCreate.
	 */
	public static void startCurrentActivity(Context context,String phone,String token) {
		if (phone == null || phone.length() <= 0) {
			return;
		}
		context.startActivity(new Intent(context,VerificationCodeActivity.class).putExtra("phone", phone).putExtra("sign", token));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_code_activity);
		findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_txt = (TextView)findViewById(R.id.title_txt);
		title_txt.setText("输入验证码");
		title_txt.setTag("0");
		phone_text = (TextView)findViewById(R.id.phone_text);
		mPhone = getIntent().getStringExtra("phone");
		// %S upper-cases its argument, which leaves a digit-only phone number unchanged.
		phone_text.setText(String.format("请输入手机号码%S收到的短信验证码", mPhone));
		next_button = (Button)findViewById(R.id.next_button);
		next_button.setBackgroundResource(R.drawable.enable_button_image);
		next_button.setEnabled(false);
		del_image = (ImageView)findViewById(R.id.del_image);
		del_image.setVisibility(View.GONE);
		input_code_text = (EditText)findViewById(R.id.input_code_text);
		input_code_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty input stops the countdown and enables Next, while an empty field
				// hides the clear icon and disables Next again.
				if (s.length() > 0) {
					del_image.setVisibility(View.VISIBLE);
					stopTime();
					next_button.setBackgroundResource(R.drawable.button_bg);
					next_button.setEnabled(true);
				} else {
					del_image.setVisibility(View.GONE);
					next_button.setBackgroundResource(R.drawable.enable_button_image);
					next_button.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		del_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				input_code_text.getText().clear();
			}
		});
		again_button = (Button)findViewById(R.id.again_button);
		again_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getRegisterToken();
			}
		});
		// Read before startTime, because authToken compares the typed code against this value.
		mToken = getIntent().getStringExtra("sign");
		startTime();
		next_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = input_code_text.getText().toString();
				authToken(code); 
			}
		});
	}
	
	/**
	 * Succeeds only on an exact, case-sensitive match with the current token; otherwise it only
	 * shows a toast and the screen stays.
	 */
	private void authToken(String code) {
		if (code.equals(mToken)) {
			RegisterActivity.startCurrentActivity(this, mToken, mPhone);
			finish();
		} else {
			Toast.makeText(this, "您输入的验证码不正确！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks the server for a new code for mPhone behind a blocking dialog. Both the success and
	 * failure callbacks close the dialog.
	 */
	private void getRegisterToken() {
		showLoginProgressDialog("正在获取验证码,请稍后...");
		new RegisterTokenProtocol(mPhone, new IProviderCallback<TokenPojo>() {
			@Override
			public void onSuccess(TokenPojo data) {
				closeLoginProgressDialog();
				Toast.makeText(VerificationCodeActivity.this, data.msg, Toast.LENGTH_SHORT).show();
				// Only code 0 replaces the expected token and restarts the countdown; any other
				// code just shows the server's message.
				if (data.code == 0) {
					mToken = data.token;
					startTime();
				}
			}
			@Override
			public void onCancel() {
				
			}
			@Override
			public void onFailed(int errorCode, String errorDesc, Object data) {
				closeLoginProgressDialog();
			}
		}).send();
	}
	
	/**
	 * Dismisses any earlier dialog first, so at most one is on screen.
	 */
	private void showLoginProgressDialog(String desc) {
		if (mProgressLoginDialog != null) {
			mProgressLoginDialog.dismiss();
		}
		mProgressLoginDialog = createLoginProgressDialog(desc);
		mProgressLoginDialog.show();
	}

	private Dialog createLoginProgressDialog(String desc) {
		Dialog loginDialog = new Dialog(this, R.style.FullScreenDialog);
		View loginLayout = LayoutInflater.from(this).inflate(R.layout.login_dialog_view, null);
		if (!TextUtils.isEmpty(desc)) {
			TextView messageView = (TextView) loginLayout.findViewById(R.id.message_text);
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(desc);
		}
		// The back key cannot dismiss it; only closeLoginProgressDialog does.
		loginDialog.setCancelable(false);
		loginDialog.setContentView(loginLayout);
		return loginDialog;
	}

	private void closeLoginProgressDialog() {
		if (mProgressLoginDialog != null) {
			mProgressLoginDialog.dismiss();
		}
	}
	
	/**
	 * Drops pending ticks so the handler does not update views after the activity is destroyed.
	 */
	protected void onDestroy() {
		closeLoginProgressDialog();
		if (mHandler.hasMessages(0x02)) {
			mHandler.removeMessages(0x02);
		}
		super.onDestroy();
	}
	
	/**
	 * Starts at 121 so the first tick, after one second, shows 120.
	 */
	private void startTime() {
		Message m = new Message();
		m.what = 0x02;
		m.arg1 = 120 + 1;
		mHandler.sendMessageDelayed(m, 1000);
	}
	
	/**
	 * Removing the queued tick ends the chain, because each tick schedules the next.
	 */
	private void stopTime() {
		again_button.setEnabled(true);
		mHandler.removeMessages(0x02);
		again_button.setText("重发验证码");
	}
}

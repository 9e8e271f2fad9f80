/*
 * Takes a mobile number and checks it against an 11-digit pattern. After the user confirms in a
 * dialog, it requests a token with RegisterTokenProtocol; a reply with code 0 opens
 * VerificationCodeActivity with the number and token and finishes this screen. A connectivity
 * receiver keeps a banner visible while there is no network, and the button refuses to proceed
 * offline. Progress is shown through a single non-cancelable dialog held in mProgressLoginDialog.
 * A Handler runs a once-per-second countdown on the button text through message 2, and stopTime
 * and failedRemoveMessage cancel it and restore the button.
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.listener.CustomDialogListener;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.WrittenTools;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.RegisterTokenProtocol;
import com.pellera.mobile.protocol.pojo.TokenPojo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignActivity extends Activity{
	
	private EditText input_phone_text;
	private TextView title_txt;
	private Button register_button;
	private ImageView del_image;
	
	/**
	 * Passes no extras, because the number is typed on this screen.
	 */
	public static void startCurrentActivity(Context context){
		context.startActivity(new Intent(context, SignActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_activity);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("注册海洋通");
		input_phone_text = (EditText) findViewById(R.id.input_phone_text);
		input_phone_text.setHint(WrittenTools.formatWritten("请输入手机号码",
				16));
		input_phone_text.setFocusable(true);
		register_button = (Button) findViewById(R.id.register_button);
		register_button.setBackgroundResource(R.drawable.enable_button_image);
		register_button.setEnabled(false);
		// The tag starts at "0"; stopTime sets it to "1" and the retry dialog sets it back to "0".
		register_button.setTag("0");
		
		register_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// 0 表示无网络
					if (NetWorkTools.getCurrentNetWorkType(SignActivity.this) != NetWorkTools.NETWORK_NONE) {
						
						// The same Editable is read again inside the dialog callback, so the
						// number sent is the field's text at the moment of confirmation.
						Editable phoneEditable = input_phone_text.getText();
						// An invalid number stops here with a toast, before any dialog or request.
						if (!checkMobilePhoneNumber(phoneEditable.toString())) {
							Toast.makeText(SignActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
							return;
						}
						CustomDialog.createDialog(SignActivity.this, 
								"确认手机号", 
								"我们将发送验证码短信到以下号码", 
								phoneEditable.toString(), 
								"好", 
								"取消", 
								new CustomDialogListener() {
							
							@Override
							public void onDetermine() {
								// The dialog covers the screen and cannot be cancelled until one
								// of the three callbacks closes it.
								showLoginProgressDialog("正在获取验证码,请稍后...");
								RegisterTokenProtocol tokenProtocol = new RegisterTokenProtocol(
										phoneEditable.toString(),new IProviderCallback<TokenPojo>() {
											@Override
											public void onSuccess(TokenPojo model) {
												closeLoginProgressDialog();
												// Every callback closes the dialog and calls
												// failedRemoveMessage, which clears any pending
												// countdown message and restores the button.
												failedRemoveMessage();
												// Only code 0 moves on; any other code shows the
												// server message and leaves the user here.
												if(model.code == 0){
													// Reads the field again, so the number passed on is
													// the field's text when the reply arrives.
													VerificationCodeActivity.startCurrentActivity(SignActivity.this, input_phone_text.getText().toString(),model.token);//验证
													SignActivity.this.finish();
												}else{
													Toast.makeText(SignActivity.this, model.msg, Toast.LENGTH_SHORT).show();
												}
											}
											
											@Override
											public void onFailed(int code, String descripation,
													Object model) {
												// Failure and cancel show no message; only the
												// dialog and the button are reset.
												closeLoginProgressDialog();
												failedRemoveMessage();
											}
											
											@Override
											public void onCancel() {
												closeLoginProgressDialog();
												failedRemoveMessage();
											}
										});
								tokenProtocol.send();
							}
							
							@Override
							public void onCancel() {
							}
						}).show();
					} else {
						Toast.makeText(SignActivity.this, "网络已断开,请连接", Toast.LENGTH_SHORT).show();
						return;
					}
			}
		});
		del_image = (ImageView) findViewById(R.id.del_image);
		del_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				input_phone_text.getText().clear();
			}
		});
		input_phone_text.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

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
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(br, filter);
		// Sets the banner for the current state at once rather than waiting for a broadcast.
		setNetWorkState();
	}
	
	/**
	 * 验证手机是否有效
	 */
	public static boolean checkMobilePhoneNumber(String mobiles) {
		// Null returns false. Otherwise the whole string must be 1, then a digit from 2 to 9, then
		// nine more digits, 11 in all. "13912345678" matches, "11912345678" fails on the second
		// digit, and "1391234567" fails on length.
		if (mobiles == null)
			return false;
		Pattern p = Pattern.compile("^1[2-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 更新网络状态提示
                setNetWorkState();
            }
        }
    };
    
    public void setNetWorkState() {
        // The banner is visible only while NetWorkTools reports NETWORK_NONE; every call re-reads
        // the current state.
        LinearLayout ll = (LinearLayout) findViewById(R.id.network_state_layout);
        ll.setVisibility(View.GONE);
        if(NetWorkTools.getCurrentNetWorkType(this) == NetWorkTools.NETWORK_NONE){
        	ll.setVisibility(View.VISIBLE);
        }else{
        	ll.setVisibility(View.GONE);
        }
    }
    
    private Dialog mProgressLoginDialog;
    
    /**
     * Any earlier dialog is dismissed first, so only the newest one is held and shown.
     */
    private void showLoginProgressDialog(String message) {
        if (mProgressLoginDialog != null) {
            mProgressLoginDialog.dismiss();
        }
        mProgressLoginDialog = createLoginProgressDialog(message);
        mProgressLoginDialog.show();
    }

    /**
     * Not cancelable; the message view becomes visible only for a non-empty message.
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

    private void closeLoginProgressDialog() {
        if (mProgressLoginDialog != null) {
            mProgressLoginDialog.dismiss();
        }
    }
    
    /**
     * Closes the dialog and unregisters the receiver added in onCreate; the receiver must be
     * removed exactly once.
     */
    @Override
    protected void onDestroy() {
    	closeLoginProgressDialog();
    	unregisterReceiver(br);
    	super.onDestroy();
    }
    
    /**
     * Message 2 carries the remaining seconds in arg1 and reposts itself while the count lasts.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String number = "" + msg.obj;
				break;
			case 2:
				// 倒计时，每秒减一
				int time = msg.arg1;
				time--;
				// Each message decrements arg1 and, while the result is 0 or more, shows it and
				// reposts itself one second later. With arg1 3, the button shows 2, then 1, then
				// 0; the message carrying 0 drops to -1 and opens the retry dialog.
				if(time >= 0){
					Message message = new Message();
					message.what = 2;
					message.arg1 = time;
					// The button stays disabled for the whole countdown.
					register_button.setEnabled(false);
					register_button.setText(time + "秒后重新获取验证码");
					register_button.setBackgroundResource(R.drawable.button_notdown);
					mHandler.sendMessageDelayed(message, 1 * 1000);
				}else{
					CustomDialog.createDialog(SignActivity.this, 
							"验证", 
							"没有收到验证码短信", 
							"重新获取", 
							"手动输入", 
							new CustomDialogListener() {
						
						@Override
						public void onDetermine() {
							// Resets the tag and replays a tap, which reruns the network check,
							// the number check and the confirmation dialog.
							register_button.setTag("0");
							register_button.performClick();
						}
						
						@Override
						public void onCancel() {
							// Choosing manual entry cancels the countdown and re-enables the
							// button.
							stopTime();
						}
					}).show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Removes any pending message 2, which ends the countdown, then re-enables the button and sets
	 * its tag to "1".
	 */
	private void stopTime(){
		mHandler.removeMessages(2);
		register_button.setEnabled(true);
		register_button.setBackgroundResource(R.drawable.button_bg);
		register_button.setText("验证");
		register_button.setTag("1");
	}
	
	/**
	 * Works like stopTime but leaves the tag unchanged and sets a different button label.
	 */
	private void failedRemoveMessage(){
		mHandler.removeMessages(2);
		register_button.setEnabled(true);
		register_button.setBackgroundResource(R.drawable.button_bg);
		register_button.setText("获取验证码");
	}
	
}

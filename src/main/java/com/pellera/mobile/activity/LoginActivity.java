/*
 * Login screen that collects a phone number and password, enables the button only while both are
 * non-empty, and sends them through LoginProtocol. Success can be reported in two ways: by the
 * request callback or by an ACTION_LOGIN_SUCCESS broadcast. Both paths open the main screen, and
 * activityMap lets only the first one show the toast, broadcast login_state and finish. Intent
 * extras can prefill the fields, and when both phone and pwd are given they trigger an immediate
 * login. The receiver registered in onCreate also tracks connectivity and is removed in onDestroy.
 */
package com.pellera.mobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.tools.api.NetWorkTools;
import com.pellera.mobile.R;
import com.pellera.mobile.SlideMainActivity;
import com.pellera.mobile.activity.register.SignActivity;
import com.pellera.mobile.protocol.LoginProtocol;
import com.pellera.mobile.protocol.pojo.LoginPojo;
import com.pellera.mobile.service.CoreService;
import com.pellera.mobile.tools.Constant;

import java.util.HashMap;

public class LoginActivity extends Activity {
    private EditText phone_edit;
    private EditText pwd_edit;
    private Button login_button;
    private LinearLayout network_state_layout;

    private ImageView del_phone_image;
    private ImageView del_pwd_image;
    /**
     * Login results are handled through runOnUiThread because they dismiss dialogs, show toasts
     * and start activities.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(Constant.ACTION_LOGIN_FAILED)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The failure toast appears only while the dialog is showing, so a failure
                        // broadcast with no login in progress stays silent.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                        closeProgressDialog();
                    }
                });

            } else if (intent.getAction().equals(Constant.ACTION_LOGIN_SUCCESS)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        closeProgressDialog();
                        SlideMainActivity.startCurrentActivity(LoginActivity.this);
                        // Shares the one-shot guard with the callback path in login, so whichever
                        // success arrives second does not toast, broadcast or finish again.
                        if (!activityMap.keySet().contains(LoginActivity.this.toString())) {
                            activityMap.put(LoginActivity.this.toString(), "");
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("login_state"));
                            LoginActivity.this.finish();
                        }
                    }
                });
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                setNetWorkState();
            }
        }
    };

    /**
     * The three starters differ only in extras: none, phone plus pwd (auto-login in onCreate), or
     * phoneNumber (prefill only).
     */
    public static void startCurrentActivity(final Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void startCurrentActivity(final Context context, String phone, String psw) {
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("phone", phone).putExtra("pwd", psw));
    }

    public static void startCurrentActivity(final Context context, String phoneNumber) {
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("phoneNumber", phoneNumber));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        CoreService.startCurrentService(LoginActivity.this);
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText("登录海洋通");
        network_state_layout = (LinearLayout) findViewById(R.id.network_state_layout);
        // Hidden until setNetWorkState finds no connection; its visibility is then read as the
        // offline flag.
        network_state_layout.setVisibility(View.GONE);
        del_phone_image = (ImageView) findViewById(R.id.del_phone_image);
        del_pwd_image = (ImageView) findViewById(R.id.del_pwd_image);
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        pwd_edit = (EditText) findViewById(R.id.pwd_edit);
        login_button = (Button) findViewById(R.id.login_button);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offline bar doubles as the network check, so a tap is refused while it is
                // visible.
                if (network_state_layout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(LoginActivity.this, "暂未连接网络,请连接!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Checks both fields itself instead of relying on the button state, which covers
                // the performClick from onCreate.
                if (phone_edit.getText() != null && phone_edit.getText().length() > 0 && pwd_edit.getText() != null && pwd_edit.getText().length() > 0) {
                    login(phone_edit.getText().toString(), pwd_edit.getText().toString());
                }
            }
        });
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (s.length() > 0) {
                    del_phone_image.setVisibility(View.VISIBLE);
                } else {
                    del_phone_image.setVisibility(View.GONE);
                }
                // Each watcher recomputes from both fields, not just s, so editing either field
                // keeps the button state correct.
                setButton(phone_edit.getText().length() > 0 && pwd_edit.getText().length() > 0);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        pwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (s.length() > 0) {
                    del_pwd_image.setVisibility(View.VISIBLE);
                } else {
                    del_pwd_image.setVisibility(View.GONE);
                }
                setButton(phone_edit.getText().length() > 0 && pwd_edit.getText().length() > 0);
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        del_phone_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires the watcher, which hides this icon and disables the button.
                phone_edit.getText().clear();
            }
        });
        del_pwd_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwd_edit.getText().clear();
            }
        });
        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SignActivity.startCurrentActivity(LoginActivity.this);
                // Finishes so that returning from registration does not land back on this screen.
                LoginActivity.this.finish();
            }
        });
        // Sets the bar once at start, since the receiver only reacts to later connectivity
        // changes.
        setNetWorkState();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_LOGIN_FAILED);
        intentFilter.addAction(Constant.ACTION_LOGIN_SUCCESS);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // On API 33+ the receiver is not exported, and below it the app's signature permission
        // is required, so other apps cannot send these actions; the system connectivity broadcast
        // still arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, intentFilter, Constant.RECEIVER_PERMISSION, null);
        }
        // Auto-login needs both extras. setText fires the watchers, setSelection moves the cursor
        // to the end, and performClick runs the same offline and empty checks as a real tap.
        if (getIntent().hasExtra("phone") && getIntent().hasExtra("pwd")) {
            phone_edit.setText(getIntent().getStringExtra("phone"));
            phone_edit.setSelection(phone_edit.getText().length());
            pwd_edit.setText(getIntent().getStringExtra("pwd"));
            pwd_edit.setSelection(pwd_edit.getText().length());
            login_button.performClick();
        } else if (getIntent().hasExtra("phoneNumber")) {
            phone_edit.setText(getIntent().getStringExtra("phoneNumber"));
            phone_edit.setSelection(phone_edit.getText().length());
        }
        // Covers the no-extras case, where no watcher has fired yet and the button must start
        // disabled.
        setButton(phone_edit.getText().length() > 0 && pwd_edit.getText().length() > 0);
    }

    /**
     * Swaps the background along with the enabled state, so the disabled look matches the disabled
     * behavior.
     */
    public void setButton(boolean enabled) {
        if (enabled) {
            login_button.setBackgroundResource(R.drawable.button_bg);
            login_button.setEnabled(true);
        } else {
            login_button.setBackgroundResource(R.drawable.enable_button_image);
            login_button.setEnabled(false);
        }
    }

    /**
     * A non-zero code shows the server message and stops. A flowStatus other than "0" only warns,
     * and login still proceeds to the main screen.
     */
    private void login(String phone, String pwd) {
        showProgressDialog("正在登录,请稍后...");

        LoginProtocol loginProtocol = new LoginProtocol(phone, pwd, new IProviderCallback<LoginPojo>() {
            @Override
            public void onSuccess(LoginPojo loginPojo) {
                if (loginPojo.code != 0) {
                    closeProgressDialog();
                    Toast.makeText(LoginActivity.this, loginPojo.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!"0".equals(loginPojo.flowStatus)) {
                    Toast.makeText(LoginActivity.this, "您的流量余额不足，请及时充值！", Toast.LENGTH_LONG).show();
                }
                closeProgressDialog();
                SlideMainActivity.startCurrentActivity(LoginActivity.this);
                if (!activityMap.keySet().contains(LoginActivity.this.toString())) {
                    activityMap.put(LoginActivity.this.toString(), "");
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("login_state"));
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onFailed(int i, String s, Object o) {
                // A transport failure only closes the dialog, without any message.
                closeProgressDialog();
            }

            @Override
            public void onCancel() {

            }
        });
        loginProtocol.send();

    }


    /**
     * Shows the offline bar only when the network type is NETWORK_NONE; the login click reads this
     * bar.
     */
    public void setNetWorkState() {
        int type = NetWorkTools.getCurrentNetWorkType(this);
        // 0 means no network connection
        if (type == NetWorkTools.NETWORK_NONE) {
            network_state_layout.setVisibility(View.VISIBLE);
        } else {
            network_state_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds at most one key, this instance's toString, marking that the success path has already
     * run; cleared in onDestroy.
     */
    private HashMap<String, String> activityMap = new HashMap<String, String>();
    private Dialog mProgressDialog;

    /**
     * Each call dismisses any previous dialog and builds a new one, so only the latest is
     * referenced and closed.
     */
    private void showProgressDialog(String mes) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = createProgressDialog(mes);
        mProgressDialog.show();
    }

    private Dialog createProgressDialog(String mes) {
        Dialog dialog = new Dialog(this, R.style.FullScreenDialog);
        final View view = LayoutInflater.from(this).inflate(R.layout.login_dialog_view, null);
        // The message view is made visible only for non-empty text; otherwise the layout's own
        // visibility is kept.
        if (!TextUtils.isEmpty(mes) && mes.length() > 0) {
            TextView messageText = (TextView) view.findViewById(R.id.message_text);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(mes);
        }
        // Not cancelable, so the back key cannot hide it; only closeProgressDialog ends it.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }

    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and unregisters the receiver from onCreate before the activity is torn
        // down.
        closeProgressDialog();
        unregisterReceiver(br);
        activityMap.clear();
        super.onDestroy();
    }


}

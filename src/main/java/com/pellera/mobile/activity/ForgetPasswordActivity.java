/*
 * Lets a user reset a password with a phone number, a verification code and a new password. The
 * send-code link checks the phone and posts it through CodeProtocol. The modify button runs
 * network and field checks before modifyPwd posts all three values through ForgetPasswordProtocol,
 * and the screen finishes when the reply code is 0. Two text watchers keep the button enabled only
 * while the phone passes checkMobilePhoneNumber and the new password has at least 8 characters. A
 * connectivity receiver, registered in onCreate and removed in onDestroy, keeps the offline banner
 * current through setNetWorkState.
 */
package com.pellera.mobile.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.ralvitia.TelephoneNumberTools;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.NetWorkTools;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.CodeProtocol;
import com.pellera.mobile.protocol.ForgetPasswordProtocol;
import com.pellera.mobile.protocol.pojo.BasePojo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity {

    private EditText phone_edit;
    private EditText code_edit;
    private EditText new_pwd_edit;
    private TextView tv_send_code;
    private Button modify_button;
    /**
     * Created lazily by showProgressDialog and reused for every later request; it stays null until
     * the first password change is attempted.
     */
    private ProgressDialog mProgressDialog;
    private LinearLayout del_phone_image;
    private LinearLayout del_code_image;
    private LinearLayout del_new_pwd_image;

    /**
     * Launches this screen from any Context; no extras are passed, so the screen needs no input
     * from its caller.
     */
    public static void startCurrentActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Refreshes the offline banner on connectivity broadcasts; the filter holds only
     * CONNECTIVITY_ACTION, so the equals check guards that single action.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                setNetWorkState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy; dropping the registration makes that
        // unregister throw, and dropping the unregister leaks the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(br, filter);

        setContentView(R.layout.forget_pwd_activity);
        findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText("忘记密码");
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        code_edit = (EditText) findViewById(R.id.code_edit);
        new_pwd_edit = (EditText) findViewById(R.id.new_pwd_edit);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable phone = phone_edit.getText();
                // The phone is checked before any request, so a malformed number never reaches
                // CodeProtocol; the server message is shown on both success and failure, and a
                // cancel shows nothing.
                if (!checkMobilePhoneNumber(phone.toString())) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                new CodeProtocol(phone.toString(), new IProviderCallback<BasePojo>() {
                    @Override
                    public void onSuccess(BasePojo pojo) {
                        Toast.makeText(ForgetPasswordActivity.this, pojo.msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg, Object ext) {
                        Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).send();
            }
        });
        modify_button = (Button) findViewById(R.id.modify_pwd_button);
        modify_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears: network, phone format, non-empty code, length of at least 8, then
                // checkPassword. For example, "abc1234" has 7 characters, so it stops at the
                // length check and never reaches checkPassword.
                int networkType = NetWorkTools.getCurrentNetWorkType(ForgetPasswordActivity.this);
                // 判断网络
                if (networkType == NetWorkTools.NETWORK_NONE) {
                    Toast.makeText(ForgetPasswordActivity.this, "暂未连接网络,请连接!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Editable phone = phone_edit.getText();
                Editable code = code_edit.getText();
                Editable newPwd = new_pwd_edit.getText();
                if (!checkMobilePhoneNumber(phone.toString())) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code.toString())) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (newPwd.length() < 8) {
                    Toast.makeText(ForgetPasswordActivity.this, "请输入8位及以上新密码并且必须包含字母与数字组合", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TelephoneNumberTools.checkPassword(newPwd.toString())) {
                    Toast.makeText(ForgetPasswordActivity.this, "密码必须包含字母与数字组合", Toast.LENGTH_SHORT).show();
                    return;
                }
                modifyPwd(phone.toString(), code.toString(), newPwd.toString());
            }
        });
        del_phone_image = (LinearLayout) findViewById(R.id.del_phone_image);
        del_phone_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                phone_edit.getText().clear();
            }
        });
        del_code_image = (LinearLayout) findViewById(R.id.del_code_image);
        del_code_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                code_edit.getText().clear();
            }
        });
        del_new_pwd_image = (LinearLayout) findViewById(R.id.del_new_pwd_image);
        del_new_pwd_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new_pwd_edit.getText().clear();
            }
        });
        phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Enables the button only while this phone is valid and the new password is at
                // least 8 characters. The code field is not consulted, so the click handler must
                // still check it.
                if (!checkMobilePhoneNumber(text.toString()) || new_pwd_edit.length() < 8) {
                    modify_button.setEnabled(false);
                } else {
                    modify_button.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        new_pwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Applies the same two conditions as the phone watcher, so whichever field changes
                // last decides the button state.
                if (text.length() < 8 || !checkMobilePhoneNumber(phone_edit.getText().toString())) {
                    modify_button.setEnabled(false);
                } else {
                    modify_button.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the banner once at start, because the receiver only updates it when a broadcast
        // arrives.
        setNetWorkState();
    }

    /**
     * Accepts exactly 11 digits: a 1, then a digit from 2 to 9, then nine more digits; matches()
     * tests the whole string. For example, "13912345678" passes, "10912345678" fails on its second
     * digit, "1391234567" fails with only 10 digits, and null returns false instead of throwing.
     */
    public static boolean checkMobilePhoneNumber(String str) {
        if (str == null) {
            return false;
        }
        Pattern p = Pattern.compile("^1[2-9]\\d{9}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Shows the offline banner only when NetWorkTools reports NETWORK_NONE, and hides it for every
     * other network type.
     */
    public void setNetWorkState() {
        LinearLayout layoutNetWorkState = (LinearLayout) findViewById(R.id.network_state_layout);
        layoutNetWorkState.setVisibility(View.GONE);
        int networkType = NetWorkTools.getCurrentNetWorkType(this);
        if (networkType == NetWorkTools.NETWORK_NONE) {
            layoutNetWorkState.setVisibility(View.VISIBLE);
        } else {
            layoutNetWorkState.setVisibility(View.GONE);
        }
    }

    /**
     * Ties the button background to its enabled state: true gives button_bg and enables it, false
     * gives enable_button_image and disables it.
     */
    public void setButton(boolean flag) {
        modify_button.setBackgroundResource(flag ? R.drawable.button_bg : R.drawable.enable_button_image);
        modify_button.setEnabled(flag);
    }

    /**
     * Keeps a single dialog instance: an existing one is dismissed and reconfigured with the new
     * message rather than stacked. It is cancelable, and no cancel listener is attached here.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        } else {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

    /**
     * Shows the progress dialog, then posts the phone, code and new password. Success and failure
     * both close the dialog and toast the server message. Only a reply with code 0 finishes the
     * screen, so any other code leaves the fields filled for another try.
     */
    private void modifyPwd(String phone, String code, String newPwd) {
        showProgressDialog("正在修改密码,请稍后...");
        new ForgetPasswordProtocol(phone, code, newPwd, new IProviderCallback<BasePojo>() {
            @Override
            public void onSuccess(BasePojo pojo) {
                Toast.makeText(ForgetPasswordActivity.this, pojo.msg, Toast.LENGTH_SHORT).show();
                closeProgressDialog();
                if (pojo.code == 0) {
                    finish();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg, Object ext) {
                closeProgressDialog();
                Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        }).send();
    }
}

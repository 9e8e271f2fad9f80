/*
 * Entry screen with three links that open the forget-password, login and sign screens. It closes
 * itself when a "login_state" broadcast arrives, so it does not stay on the back stack once login
 * state changes elsewhere. The receiver is registered at the end of onCreate and removed in
 * onDestroy.
 */
package com.pellera.mobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.pellera.mobile.R;
import com.pellera.mobile.activity.register.SignActivity;

public class GuideActivity extends Activity {

    private TextView guide_login_button;
    private TextView guide_reg_button;
    private TextView guide_forget_button;

    public static void startCurrentActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);

        guide_login_button = (TextView) findViewById(R.id.guide_login_button);
        guide_reg_button = (TextView) findViewById(R.id.guide_reg_button);
        guide_forget_button = (TextView) findViewById(R.id.guide_forget_button);
        guide_forget_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPasswordActivity.startCurrentActivity(GuideActivity.this);
            }
        });
        guide_login_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.startCurrentActivity(GuideActivity.this);
            }
        });
        guide_reg_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SignActivity.startCurrentActivity(GuideActivity.this);
            }
        });

        // Uses a plain custom action string, so any broadcast carrying this action finishes the
        // screen.
        IntentFilter filter = new IntentFilter("login_state");
        registerReceiver(br, filter);
    }

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login_state")) {
                finish();
            }
        }
    };

    /**
     * Unregisters the receiver so the finished activity is not held by it.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

}

/*
 * Home screen that shows a rotating ad banner, a new-notice badge and entries for wifi
 * authentication, a resume screen and a notice list. onCreate wires the clicks and registers one
 * receiver for connectivity changes and two app actions. It then shows the badge, broadcasts a
 * login action and calls checkApi, whose answer decides in getBannerData whether banners come from
 * stored JSON or from a fresh request. The wifi-auth click chains a user-info request and a
 * wifi-auth request under one progress dialog. The receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.pellera.mobile.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.framework.network.http.IProviderCallback;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.UserConfig;
import com.google.gson.Gson;
import com.ucsrtctcp.UCSManager;
import com.ucsrtctcp.data.UcsReason;
import com.ucsrtctcp.listener.ILoginListener;
import com.ucsrtctcp.tools.CustomLog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellera.mobile.R;
import com.pellera.mobile.protocol.BannerProtocol;
import com.pellera.mobile.protocol.CheckUpdateProtocol;
import com.pellera.mobile.protocol.GetUserInfoProtocol;
import com.pellera.mobile.protocol.WifiAuthProtocol;
import com.pellera.mobile.protocol.pojo.BannerPojo;
import com.pellera.mobile.protocol.pojo.CheckPojo;
import com.pellera.mobile.protocol.pojo.UserInfoPojo;
import com.pellera.mobile.protocol.pojo.WifiAuthPojo;
import com.pellera.mobile.tools.AppUserConfig;
import com.pellera.mobile.tools.Constant;
import com.pellera.mobile.tools.GlideImageLoader;
import com.pellera.mobile.tools.PrefersUtil;
import com.pellera.mobile.tools.SystemUtil;

import java.util.List;

public class HltActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HltActivity";
    LinearLayout auth;
    Banner mBanner;
    /**
     * Banner items currently shown; the click listener indexes this list by banner position, so it
     * must be the same list last passed to setImages.
     */
    List<BannerPojo.AdvertisementsBean> mAdvertisementsBeans;
    /**
     * Connectivity changes re-check the network state and may reconnect the messaging client; both
     * app actions only refresh the notice badge.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                setNetWorkState();
            } else if ("com.pellera.mobile.action_new_notice".equals(action)) {
                setNoticeNew();
            } else if ("com.pellera.mobile.action_refresh_data".equals(action)) {
                setNoticeNew();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hlt_activity);
        auth = (LinearLayout) findViewById(R.id.ll_wifi_auth);
        auth.setOnClickListener(this);
        findViewById(R.id.ll_resume).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);
        mBanner = (Banner) findViewById(R.id.banner);
        mBanner.setImageLoader(new GlideImageLoader());
        // Rotation interval in milliseconds: 5000 gives five seconds per image.
        mBanner.setDelayTime(5000);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Clicks that arrive before any banner data has loaded are ignored.
                if (mAdvertisementsBeans == null || mAdvertisementsBeans.size() == 0) {
                    return;
                }
                String url = mAdvertisementsBeans.get(position).getUrl();
                // Items without a URL are not clickable targets.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.pellera.mobile.action_new_notice");
        intentFilter.addAction("com.pellera.mobile.action_refresh_data");
        // From Android 13 (API 33) a context-registered receiver must declare whether it is
        // exported. NOT_EXPORTED keeps other apps from sending the two app actions, as the app's
        // signature permission does below it; system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the null scheduler means onReceive runs on the main thread, which the
            // view updates in the receiver rely on.
            registerReceiver(br, intentFilter, Constant.RECEIVER_PERMISSION, null);
        }
        // Sets the badge from the stored flag now, because the receiver only updates it on later
        // broadcasts.
        setNoticeNew();
        sendBroadcast(new Intent("com.pellera.mobile.action_login"));
        // Starts the banner load; the banner stays empty until a callback from this chain supplies
        // images.
        checkApi();
    }

    /**
     * Asks the server whether banner data changed and passes the answer to getBannerData.
     * advertUpdaet == 1 forces a fresh fetch; any other value, or a failed request, lets the
     * cached JSON be used.
     */
    private void checkApi() {
        CheckUpdateProtocol protocol = new CheckUpdateProtocol(new IProviderCallback<CheckPojo>() {
            @Override
            public void onSuccess(CheckPojo obj) {
                getBannerData(obj.getAdvertUpdaet() == 1);
                // Stores the call-flow update value from the same response under
                // SP_KEY_FLOW_UPDATE for later readers.
                PrefersUtil.setInt(HltActivity.this, "SP_HYT", "SP_KEY_FLOW_UPDATE", obj.getCallFlowUpdate());
            }

            @Override
            public void onFailed(int type, String msg, Object ext) {
                // A failure still loads banners: with update false, getBannerData shows the cache
                // if one is stored and requests fresh data if it is empty.
                getBannerData(false);
            }

            @Override
            public void onCancel() {
            }
        });
        protocol.send();
    }

    /**
     * update true always requests. With update false, a non-empty SP_KEY_ADVERT string in SP_HYT
     * is parsed and shown with no network call, and an empty one falls through to a request. For
     * example, update false with a stored string uses the cache, while update false with nothing
     * stored still fetches.
     */
    private void getBannerData(boolean update) {
        if (!update && !TextUtils.isEmpty(PrefersUtil.getString(HltActivity.this, "SP_HYT", "SP_KEY_ADVERT", ""))) {
            String advertJson = PrefersUtil.getString(HltActivity.this, "SP_HYT", "SP_KEY_ADVERT", "");
            BannerPojo bannerPojo = new Gson().fromJson(advertJson, BannerPojo.class);
            mAdvertisementsBeans = bannerPojo.getAdvertisements();
            mBanner.setImages(mAdvertisementsBeans);
            mBanner.start();
        } else {
            BannerProtocol bannerProtocol = new BannerProtocol(new IProviderCallback<BannerPojo>() {
                @Override
                public void onSuccess(BannerPojo bannerPojo) {
                    if (null == bannerPojo) {
                        return;
                    }
                    // Caches the whole response as JSON, which is what the cache branch above
                    // parses on a later start.
                    PrefersUtil.setString(HltActivity.this, "SP_HYT", "SP_KEY_ADVERT", new Gson().toJson(bannerPojo));

                    mAdvertisementsBeans = bannerPojo.getAdvertisements();
                    mBanner.setImages(mAdvertisementsBeans);
                    mBanner.start();

                }

                @Override
                public void onFailed(int err, String msg, Object extData) {
                    // On failure nothing is cached or replaced, so the banner keeps whatever it
                    // already showed.
                    Log.e(TAG, msg);
                }

                @Override
                public void onCancel() {
                }
            });
            bannerProtocol.send();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_wifi_auth:
                getUserInfo();
                break;
            case R.id.ll_resume:
                startActivity(new Intent(this, ResumeActivity.class));
                break;
            case R.id.ll_notice:
                // Clears the stored flag and hides the badge before opening the list, so the badge
                // is gone on return.
                AppUserConfig.saveNoticeFlag(this, false);
                setNoticeNew();
                startActivity(new Intent(this, SubscribsActivity.class));
                break;
        }
    }

    /**
     * Two-step authentication. The user-info reply must have code 0 and flowStatus "0", and only
     * then are the client phone and stored password sent to WifiAuthProtocol. The dialog shown
     * here spans both requests and is closed by whichever step ends the chain.
     */
    private void getUserInfo() {
        showProgressDialog("认证中...");
        //获取用户账号信息
        GetUserInfoProtocol getUserInfoProtocol = new GetUserInfoProtocol(true, new IProviderCallback<UserInfoPojo>() {
            @Override
            public void onSuccess(final UserInfoPojo userInfoPojo) {
                // Any exception while reading the reply or building the second request shows a
                // failure toast and closes the dialog.
                try {
                    // A non-zero code shows the server's own message and stops before the second
                    // request.
                    if (userInfoPojo.code != 0) {
                        closeProgressDialog();
                        Toast.makeText(HltActivity.this, userInfoPojo.msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // flowStatus is compared as a string, so any value other than "0", including
                    // null, stops here with the low-balance toast.
                    if (!"0".equals(userInfoPojo.flowStatus)) {
                        closeProgressDialog();
                        Toast.makeText(HltActivity.this, "您的流量或者话费余额不足，请及时充值！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    WifiAuthProtocol wifiAuthProtocol = new WifiAuthProtocol(UserConfig.getClientPhone(HltActivity.this), UserConfig.getAcPwd(HltActivity.this), new IProviderCallback<WifiAuthPojo>() {
                        @Override
                        public void onSuccess(WifiAuthPojo wifiAuthPojo) {
                            // Closed before checking the result, so the dialog goes away on both
                            // success and rejection.
                            closeProgressDialog();
                            if (!wifiAuthPojo.success) {
                                Toast.makeText(HltActivity.this, "认证失败！", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(HltActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailed(int i, String s, Object o) {
                            // A transport failure only closes the dialog; no toast is shown.
                            closeProgressDialog();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    wifiAuthProtocol.send();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(HltActivity.this, "认证失败", Toast.LENGTH_LONG).show();
                    closeProgressDialog();
                }
            }

            @Override
            public void onFailed(int i, String s, Object o) {
                // Failure of the first request also only closes the dialog.
                closeProgressDialog();
            }

            @Override
            public void onCancel() {
            }
        });
        getUserInfoProtocol.send();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Shows the no-network bar when there is no connection. Otherwise it hides the bar and, if a
     * client token is stored, reconnects UCSManager with it.
     */
    public void setNetWorkState() {
        int type = NetWorkTools.getCurrentNetWorkType(this);
        LinearLayout network_state_layout = (LinearLayout) findViewById(R.id.network_state_layout);
        network_state_layout.setVisibility(View.GONE);
        // 0 means no network connection
        if (type == NetWorkTools.NETWORK_NONE) {
            network_state_layout.setVisibility(View.VISIBLE);
        } else {
            network_state_layout.setVisibility(View.GONE);
            String token = UserConfig.getClientToken(this);
            // Logs only whether a token exists, never its value.
            CustomLog.i("yunzhixunapp", "TOKEN:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
            if (!TextUtils.isEmpty(token)) {
                UCSManager.connect(token, new ILoginListener() {
                    @Override
                    public void onLogin(final UcsReason reason) {
                        Log.v("token", "login===>" + reason.getMsg());
                    }
                });
            }
        }
        SystemUtil.isNetworkAvailable(this);
    }

    private void setNoticeNew() {
        ImageView new_image = (ImageView) findViewById(R.id.iv_new);
        if (AppUserConfig.noticeFlag(HltActivity.this)) {
            new_image.setVisibility(View.VISIBLE);
        } else {
            new_image.setVisibility(View.GONE);
        }
    }

    /**
     * Single dialog instance reused by every showProgressDialog call.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Creates the dialog once; later calls dismiss it and re-show it with the new message, so
     * repeated calls never stack dialogs.
     */
    private void showProgressDialog(String mes) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        } else {
            mProgressDialog.dismiss();
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(mes);
        mProgressDialog.show();
    }


    private void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the receiver from onCreate must
        // be unregistered here to balance that registration.
        closeProgressDialog();
        unregisterReceiver(br);
        super.onDestroy();
    }
}

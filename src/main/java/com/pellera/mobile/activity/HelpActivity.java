/*
 * Help screen that shows the app name with its version and checks for an update on request.
 * checkVersion asks VerInfoUpdateProtocol for version info, and a reply with code 0 opens a
 * confirm dialog through showDownload. Confirming starts DownloadApp into the cache directory.
 * Progress and completion are posted to mHandler, which updates the progress text and then opens
 * the saved file with the package-archive MIME type. mProgressDialog holds at most one progress
 * dialog, replaced by showProgressDialog and cleared by dismissProgressDialog, while a
 * connectivity receiver keeps the offline banner current.
 */
package com.pellera.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.framework.app.AppConfigure;
import com.app.framework.network.http.IProviderCallback;
import com.brisavo.customui.activity.BaseActivity;
import com.brisavo.customui.api.CustomDialog;
import com.brisavo.customui.api.CustomProgressDialogModel;
import com.brisavo.customui.listener.CustomDialogListener;
import com.brisavo.tools.api.NetWorkTools;
import com.pellera.mobile.R;
import com.pellera.mobile.app.DownloadApp;
import com.pellera.mobile.protocol.VerInfoUpdateProtocol;
import com.pellera.mobile.protocol.pojo.AppInfoPojo;

import java.io.File;

public class HelpActivity extends BaseActivity {

    /**
     * Distinct what codes that tell mHandler whether a message reports the finished download or a
     * progress update.
     */
    private static final int MSG_DOWNLOAD_OK = 200;
    private static final int MSG_DOWNLOAD_PERCENT = 201;
    /**
     * Null whenever no dialog is tracked; mHandler checks it before writing progress text.
     */
    private CustomProgressDialogModel mProgressDialog;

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
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(br, filter);

        setContentView(R.layout.help_activity);
        findViewById(R.id.back_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText("帮助");
        ((TextView) findViewById(R.id.tv_name_version)).setText(getAppInfo());
        findViewById(R.id.ll_update).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
        setNetWorkState();
    }

    /**
     * Builds the label as the app name, a space and versionName. If the package lookup fails, the
     * exception is swallowed and the bare app name is returned.
     */
    private String getAppInfo() {
        String ret = getResources().getString(R.string.app_name);
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            ret += " " + info.versionName;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Hides the offline banner, then shows it only when NetWorkTools reports NETWORK_NONE.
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

    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

    /**
     * Closes the checking dialog on every reply. A code other than 0 shows the server message,
     * while a failure shows nothing.
     */
    private void checkVersion() {
        showProgressDialog("正在检查版本信息...");
        new VerInfoUpdateProtocol(new IProviderCallback<AppInfoPojo>() {
            @Override
            public void onSuccess(AppInfoPojo pojo) {
                dismissProgressDialog();
                if (pojo.code == 0) {
                    showDownload(pojo.verDesc, pojo.downUrl);

                } else {
                    Toast.makeText(HelpActivity.this, pojo.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int errorCode, String msg, Object ext) {
                dismissProgressDialog();
            }

            @Override
            public void onCancel() {
            }
        }).send();
    }

    /**
     * Confirming with an empty url does nothing; otherwise the progress dialog is shown and the
     * download starts. The listener callbacks only post messages, so all dialog and activity work
     * happens in mHandler.
     */
    private void showDownload(String message, final String url) {
        dismissProgressDialog();
        CustomDialog.createDialog(this, "提示", message, "确定", "取消", new CustomDialogListener() {
            @Override
            public void onDetermine() {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                showProgressDialog("下载中，请稍等...");
                DownloadApp downloadApp = new DownloadApp(AppConfigure.getDirPath("cache"), url,
                        new DownloadApp.OnDownloadListener() {
                            @Override
                            public void onProgress(int percent) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_DOWNLOAD_PERCENT;
                                msg.arg1 = percent;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onDownloaded(String name, File savePath) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_DOWNLOAD_OK;
                                msg.obj = savePath.getPath();
                                mHandler.sendMessage(msg);

                            }
                        });
                downloadApp.startDownload();
            }

            @Override
            public void onCancel() {
            }

        }).show();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it binds
     * to the main thread's looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_OK:
                    dismissProgressDialog();
                    // Opens the saved path as a file URI with the package-archive MIME type. Any
                    // failure, such as no activity to handle the intent, is printed and otherwise
                    // ignored.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + msg.obj), "application/vnd.android.package-archive");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DOWNLOAD_PERCENT:
                    // Progress is skipped once the dialog has been dismissed; for example, an arg1
                    // of 40 puts 40 into the downloaded-percent message.
                    if (mProgressDialog != null) {
                        mProgressDialog.setMessage("已下载" + msg.arg1 + "%,请稍等...");
                    }
                    break;
            }
        }
    };

    /**
     * Dismisses any current dialog first, so only one is ever tracked before the new one is shown.
     */
    private void showProgressDialog(String message) {
        dismissProgressDialog();
        mProgressDialog = CustomDialog.createCustomProgressDialog(this, message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Nulls the field after dismissing, so repeated calls do nothing and later progress messages
     * are skipped.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}

/*
 * Keeps the UCS SDK session and call handling alive as a started service. onCreate stores server
 * addresses, registers this service as the SDK's connection and call-state listener, and starts
 * the SDK. It also listens for dial, stop-retry, login and connectivity broadcasts and for contact
 * changes. VoIP and video dials open a retry window: a timeout timer plus the isRecall flag.
 * Inside that window, some failure codes redial after 3 s until the timeout hangs up. SDK
 * callbacks become app broadcasts for dial state, answer, call time, network state and login.
 * Audio hooks feed recording from a looped PCM asset and write playout to a file.
 */
package com.pellera.mobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brisavo.db.provider.ContactDBTools;
import com.brisavo.tools.api.NetWorkTools;
import com.brisavo.tools.api.UserConfig;
import com.ucsrtctcp.UCSManager;
import com.ucsrtctcp.data.UcsReason;
import com.ucsrtctcp.listener.ILoginListener;
import com.ucsrtctcp.tools.CustomLog;
import com.ucsrtcvideo.api.CallType;
import com.ucsrtcvideo.api.UCSCall;
import com.ucsrtcvideo.api.UCSCameraType;
import com.ucsrtcvideo.api.UCSService;
import com.ucsrtcvideo.listenerInterface.CallStateListener;
import com.ucsrtcvideo.listenerInterface.ConnectionListener;
import com.pellera.mobile.R;
import com.pellera.mobile.activity.AudioCallActivity;
import com.pellera.mobile.app.LoginManager;
import com.pellera.mobile.protocol.GetUserInfoProtocol;
import com.pellera.mobile.protocol.LogoutProtocol;
import com.pellera.mobile.tools.AppUserConfig;
import com.pellera.mobile.tools.CameraWindow;
import com.pellera.mobile.tools.Constant;
import com.pellera.mobile.tools.TakeCameraTool;
import com.pellera.mobile.tools.UIDfineAction;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreService extends Service implements ConnectionListener, CallStateListener {
    /**
     * GrayInnerService uses the same ID 1001, so both foreground calls post under one notification
     * ID.
     */
    private static final int GRAY_SERVICE_ID = 1001;
    private Timer recallTimer;
    public static final String TAG_TCP = "yunzhixun";
    private String uid;
    /**
     * One-shot timer that redials 3 s after a retryable failure, separate from recallTimer, which
     * bounds the whole retry window.
     */
    private Timer recallIntervalTimer;
    private int callType;
    /**
     * Reason code of the latest failure or hangup seen by voipSwitch; the recall timeout reports
     * it as the final dial state, and it is 0 until a first failure arrives.
     */
    private int hangupReason;
    /**
     * PCM loaded by initRecording and handed out in chunks by readRecordingData, with dataLen as
     * its size and readIndex as the next offset.
     */
    private byte[] testData;
    private final String playFileName = "/sdcard/playout_t.pcm";
    private FileOutputStream fosPlay = null;
    private int dataLen = 0;
    private int readIndex = 0;
    /**
     * True while a redial window is open: set by dial after the recall timer starts and cleared by
     * stopRecallTimer and by the timeout. It decides whether voipSwitch redials and whether
     * incoming calls are ignored.
     */
    private AtomicBoolean isRecall = new AtomicBoolean(false);

    public static void startCurrentService(Context context) {
        context.startService(new Intent(context, CoreService.class));
    }

    public static void stopCurrentService(Context context) {
        context.stopService(new Intent(context, CoreService.class));
    }

    /**
     * Debounces contact changes. The first change queues message 1 for 4 s later, and changes
     * arriving meanwhile are dropped because that message is still pending, so a burst of edits
     * causes one full contact reload.
     */
    private ContentObserver contactObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!mHandler.hasMessages(1)) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessageDelayed(message, 4000);
            }
        }
    };
    /**
     * Message 1 reloads all contacts. Message 2 re-checks the network after the 2 s connectivity
     * debounce and shows a toast only if there is still no network.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ContactDBTools.readerAllContact(CoreService.this, true);
                    break;
                case 2:
                    if (NetWorkTools.getCurrentNetWorkType(CoreService.this) == NetWorkTools.NETWORK_NONE) {
                        Toast.makeText(CoreService.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Rewrites the three server addresses in the YZX_DEMO_DEFAULT preferences on every service
        // creation, replacing any stored value; commit writes synchronously.
        getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).edit().putString("YZX_ASADDRESS", "203.0.113.10:80").commit();
        getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).edit().putString("YZX_CSADDRESS", "203.0.113.10:85").commit();
        getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).edit().putString("YZX_CPSADDRESS", "203.0.113.20:9997").commit();
        CustomLog.i("yunzhixunapp", "CoreService onCreate ... ");

        // This service itself receives every connection and call callback handled further down.
        UCSService.addConnectionListener(this);  // 添加连接和登录回调
        UCSCall.addCallStateListener(this);  // 添加通话状态回调
        UCSCall.setCameraPreViewStatu(this, false);
        UCSCall.setExtAudioTransEnable(this, false);  // 设置声音是否外部传输
        UCSService.openSdkLog(this,true);
        UCSService.init(this, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pellera.mobile.action_login");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(UIDfineAction.ACTION_DIAL);
        filter.addAction(UIDfineAction.ACTION_CALL_STOP_RECALL_TIMER);
        // From API 33 the receiver is not exported, so only this app's broadcasts reach it; on
        // older versions senders must hold Constant.RECEIVER_PERMISSION instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(br, filter, Constant.RECEIVER_PERMISSION, null);
        }
        // notifyForDescendants is true, so changes below the contacts URI also reach the observer.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 18 an empty Notification is used. Otherwise GrayInnerService is started first
        // and this service goes foreground with the channel-based notification, both under ID
        // 1001.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            this.startService(new Intent(this, GrayInnerService.class));
            this.startForeground(GRAY_SERVICE_ID, foregroundNotification(this));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * From API 26 a foreground notification needs a channel and a small icon, or the system
     * rejects it.
     */
    static Notification foregroundNotification(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        // Registering a channel under an ID that already exists does not create a second one, so
        // repeated calls from both services reuse "core_service".
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("core_service", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        return new Notification.Builder(context, "core_service").setSmallIcon(R.drawable.ic_launcher).build();
    }

    private BroadcastReceiver br = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // ACTION_DIAL reads type, which defaults to 1. Type 1 is VoIP to uid, 2 a direct call
            // to phone (falling back to uid when phone is empty), 3 video, and 4 and 5 group audio
            // and video.
            if (intent.getAction().equals(UIDfineAction.ACTION_DIAL)) {
                callType = intent.getIntExtra("type", 1);
                uid = intent.getStringExtra("call_uid");
                String phone = intent.getStringExtra("call_phone");
                if (phone == null || phone.length() == 0) {
                    phone = uid;
                }
                // recall_timer holds seconds as text. The default "60" becomes 60 × 1000 = 60000
                // ms of retry window; a non-numeric value makes Integer.valueOf throw.
                String recallTime = getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getString("recall_timer", "60");
                CustomLog.v("recall_timer=" + recallTime);
                boolean previewImg = getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getBoolean("YZX_PREVIEW_IMG", false);
                CustomLog.v("previewImg:" + previewImg);
                switch (callType) {
                    case 1:
                        /**
                         * 语音通话
                         */
                        dial(CallType.VOIP, uid, "", Integer.valueOf(recallTime) * 1000);
                        break;
                    case 2:
                        /**
                         * 传统
                         */
                        dial(CallType.DIRECT, phone, "", Integer.valueOf(recallTime) * 1000);
                        break;
                    case 3:
                        /**
                         * 视频通话
                         */
                        if (previewImg) {
                            previewImgDial();
                            return;
                        }
                        dial(CallType.VIDEO, uid, "", Integer.valueOf(recallTime) * 1000);
                        break;
                    case 4:
                        /**
                         * 语音会议
                         */
                        UCSCall.groupDial(CallType.VOIP, uid.split(","));
                        break;
                    case 5:
                        /**
                         * 视频会议
                         */
                        if (previewImg) {
                            previewImgDial();
                            return;
                        }
                        UCSCall.groupDial(CallType.VIDEO, uid.split(","));
                    default:
                        break;
                }
            } else if (intent.getAction().equals(UIDfineAction.ACTION_CALL_STOP_RECALL_TIMER)) {
                // A missing extra counts as true, so a bare broadcast ends the retry window and
                // any queued redial.
                boolean isStopRecall = intent.getBooleanExtra("isStopRecall", true);
                if (isStopRecall) {
                    stopRecallTimer();
                }
            } else if (intent.getAction().equals("com.pellera.mobile.action_login")) {
                String token = UserConfig.getClientToken(CoreService.this);
                CustomLog.i("yunzhixunapp", "TOKEN length:" + (token == null ? 0 : token.length()));
                // Connects only with a non-empty stored client token; account and password are
                // passed as null.
                if (token != null && token.length() > 0) {
                    connectionService(null, null, token);
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //检查网络连接是否可用
                if (!mHandler.hasMessages(2)) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessageDelayed(message, 2000);
                }
            }
        }
    };

    /**
     * 发送预览图拨打
     */
    private void previewImgDial(){
        // Hangs up any current call before capturing. The callback gets the photo path, closes the
        // camera window and dials a video call carrying that image to every comma-separated uid.
        UCSCall.setHangup();
        TakeCameraTool.getInstance(new TakeCameraTool.Callback() {
            @Override
            public void callback(String path) {
                CameraWindow.dismiss();
                UCSCall.dialWithPreviewImg(path, CallType.VIDEO, uid.split(","), 3000);
            }
        }).takeCamera();
    }



    /**
     * 电话呼叫
     *
     * @param callType
     * @param uid
     */
    private void dial(CallType callType, String uid, String extra, int autoHungUpTime) {
        // Direct calls never get the recall timer. VoIP and video get it unless YZX_AVDRECALL is
        // false (default true).
        if (callType != CallType.DIRECT) {
            boolean timerOpen = getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getBoolean("YZX_AVDRECALL",
                    true);
            if (timerOpen) {
                startRecallTimer(autoHungUpTime);
                isRecall.set(true);
            }
        }
        UCSCall.dial(callType, uid, "");
    }

    /**
     * 开启呼叫超时定时器
     */
    private void startRecallTimer(final int autoHungUpTime) {
        CustomLog.v("startRecallTimer ... ");
        // Cancelling the old timer also clears isRecall, which is why dial sets the flag true only
        // after this method returns.
        stopRecallTimer();
        if (recallTimer == null) {
            recallTimer = new Timer();
        }
        // One-shot timeout that closes the retry window, stops both timers, broadcasts the last
        // hangupReason as dial state and hangs up. With 60000 ms, retryable failures keep
        // redialing every 3 s until this fires.
        recallTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isRecall.set(false);
                stopRecallIntervalTimer();
                stopRecallTimer();
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", hangupReason));
                UCSCall.hangUp("");
            }
        }, autoHungUpTime);
    }

    /**
     * 停止呼叫超时定时器
     */
    private void stopRecallTimer() {
        // Stopping the recall always ends retries too: isRecall is cleared and any queued redial
        // is cancelled.
        if (null != recallTimer) {
            CustomLog.v("stopRecallTimer ...");
            isRecall.set(false);
            stopRecallIntervalTimer();
            recallTimer.cancel();
            recallTimer = null;
        }
    }

    private void startRecallIntervalTimer() {
        CustomLog.v("startRecallIntervalTimer ...");
        // Replaces any queued redial, so back-to-back failures never leave more than one pending.
        stopRecallIntervalTimer();
        if (recallIntervalTimer == null) {
            recallIntervalTimer = new Timer();
        }
        recallIntervalTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only types 1 and 3 redial, to the last dialed uid; for other types the task does
                // nothing.
                switch (callType) {
                    case 1:
                        UCSCall.dial(CallType.VOIP, uid, "");
                        break;
                    case 3:
                        UCSCall.dial(CallType.VIDEO, uid, "");
                        break;
                }
            }
        }, 3 * 1000);
    }

    /**
     * 停止呼叫重试定时器
     */
    private void stopRecallIntervalTimer() {
        if (null != recallIntervalTimer) {
            CustomLog.v("stopRecallIntervalTimer ...");
            recallIntervalTimer.cancel();
            recallIntervalTimer = null;
        }
    }

    /**
     * 连接服务
     */
    public void connectionService(final String account, final String pwd, final String token) {
        /**
         * 根据自己的token信息连接
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                Log.v("token", "token length===>" + token.length());
                UCSManager.connect(token, new ILoginListener() {
                    @Override
                    public void onLogin(UcsReason ucsReason) {
                        Log.v("token", "login===>" + ucsReason.getMsg());
                    }
                });
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate and releases the SDK; killProcess then ends the
        // whole app process, not just this service.
        unregisterReceiver(br);
        getContentResolver().unregisterContentObserver(contactObserver);
        UCSService.uninit();
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    /**
     * Elapsed time of the answered call, advanced only by the call timer task.
     */
    private int secondDuration = 0;
    private int minuteDuration = 0;
    private int hourDuration = 0;
    private Timer timer = null;

    /**
     * 计时器
     */
    public void startCallTimer() {
        // Restarts from zero. The task runs at once and then every 1000 ms, incrementing before
        // formatting, so the first broadcast is "00:01" with callduration 1.
        stopCallTimer();
        if (timer == null) {
            timer = new Timer();
        }
        secondDuration = 0;
        minuteDuration = 0;
        hourDuration = 0;
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                StringBuffer sbBuffer = new StringBuffer();
                secondDuration++;
                if (secondDuration >= 60) {
                    minuteDuration++;
                    secondDuration = 0;
                }
                if (minuteDuration >= 60) {
                    hourDuration++;
                    minuteDuration = 0;
                }
                // Hours appear only once nonzero. After 65 ticks the text is "01:05"; after 3725
                // ticks it is 1 h 2 min 5 s, "01:02:05", with callduration 3725.
                if (hourDuration != 0) {
                    if (hourDuration < 10) sbBuffer.append(0);
                    sbBuffer.append(hourDuration).append(":");
                }
                if (minuteDuration < 10) sbBuffer.append(0);
                sbBuffer.append(minuteDuration).append(":");
                if (secondDuration < 10) sbBuffer.append(0);
                sbBuffer.append(secondDuration);
                sendBroadcast(new Intent(UIDfineAction.ACTION_CALL_TIME).putExtra("callduration", hourDuration * 3600 + minuteDuration * 60 + secondDuration).putExtra("timer", sbBuffer.toString()));
            }
        }, 0, 1000);
    }

    @Override
    public void onAlerting(String id) {
        CustomLog.i(TAG_TCP, "onAlerting CURRENT_ID:" + id);
        // Ringing ends the retry window: the recall timer and any queued redial are cancelled
        // before the fixed state 300247 is sent.
        stopRecallTimer();
        sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", 300247));
    }

    @Override
    public void onAnswer(String id) {
        CustomLog.i(TAG_TCP, "onAnswer CURRENT_ID:" + id);
        // Answering cancels retries, passes the call ID on and starts the per-second duration
        // broadcasts.
        stopRecallTimer();
        sendBroadcast(new Intent(UIDfineAction.ACTION_ANSWER).putExtra("callId", id));
        startCallTimer();
    }

    @Override
    public void onNetWorkState(int state, String msg) {
        sendBroadcast(new Intent(UIDfineAction.ACTION_NETWORK_STATE).putExtra("state", state).putExtra("videomsg", msg));
    }

    @Override
    public void onConnectionSuccessful() {
        AppUserConfig.saveHasLogin(this, true);
        CustomLog.v("yunzhixunapp","onConnectionSuccessful ... ");
        sendBroadcast(new Intent(Constant.ACTION_LOGIN_SUCCESS));
        new GetUserInfoProtocol(null).send();
        // The 720p setting, default false, is reapplied after every successful connection.
        boolean has_720p = getSharedPreferences("YZX_DEMO_DEFAULT", MODE_PRIVATE).getBoolean("YZX_720P", false);
        UCSCall.set720pEnable(has_720p);
    }

    @Override
    public void onConnectionFailed(UcsReason ucsReason) {
        AppUserConfig.saveHasLogin(this, false);
        // 300505 and 300207 force an automatic logout plus a logout request whose second argument
        // is 2 for 300505 and 1 for 300207. Every other reason, 300016 included, is broadcast as a
        // login failure; 300016 is also logged.
        if (ucsReason.getReason() == 300505 || ucsReason.getReason() == 300207) {
            LoginManager.getInstance().autoLogout(this, ucsReason.getReason());
            if (ucsReason.getReason() == 300505) {
                new LogoutProtocol(null, 2).send();
            } else {
                new LogoutProtocol(null, 1).send();
            }
        } else {
            sendBroadcast(new Intent(Constant.ACTION_LOGIN_FAILED).putExtra(Constant.ACTION_KEY,
                    ucsReason.getReason()));
        }
        if (ucsReason.getReason() == 300016) {
            CustomLog.i("yunzhixunapp", "开始重新获取 TOKEN ... ");
        }
    }

    /**
     * Reads a whole asset into memory: the buffer size comes from available() and is filled by a
     * single read call.
     */
    public byte[] convertStream2byteArrry(String fileName) {
        InputStream fis = null;
        try {
            fis = getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int length = 0;
        try {
            length = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] buffer = new byte[length];
        try {
            fis.read(buffer);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    @Override
    public void onDTMF(int dTMF) {
        CustomLog.d(TAG_TCP, "DTMF:" + dTMF);
    }

    @Override
    public void onDialFailed(String id, UcsReason ucsReason) {
        CustomLog.i("onDialFailed CURRENT_ID:" + id + "          SERVICE:" + ucsReason.getReason() +
                "   MSG:" + ucsReason.getMsg());
        // Dial failures and hangups share the same handling in voipSwitch.
        voipSwitch(ucsReason);
    }

    private void voipSwitch(UcsReason ucsReason) {
        // Both the call duration timer and any queued redial stop before the reason is examined.
        stopCallTimer();
        stopRecallIntervalTimer();
        hangupReason = ucsReason.getReason();
        switch (ucsReason.getReason()) {
            // These four codes are the only retryable ones: the recall timer keeps running and
            // control falls through to the redial check below the switch.
            case 300214:
            case 300221:
            case 300251:
            case 300259:
                break;
            case 300006:
            case 300210:
            case 300211:
            case 300212:
            case 300213:
            case 300215:
            case 300216:
            case 300217:
            case 300218:
            case 300219:
            case 300220:
            case 300222:
            case 300223:
            case 300224:
            case 300225:
            case 300226:
            case 300227:
            case 300228:
            case 300244:
            case 300245:
            case 300248:
            case 300249:
            case 300250:
            case 300252:
            case 300253:
            case 300254:
            case 300255:
            case 300256:
            case 300257:
            case 300258:
            case 300260:
            case 300261:
            case 300267:
            case 300318:
                // 结束呼叫并把错误码透传给UI
                stopRecallTimer();
                sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", ucsReason.getReason()));
                return;
            default:
                // Any other code also ends retries. Codes 10000 to 20000 send a plain hangup
                // broadcast, 300233 to 300243 are passed on as dial state, and the rest send
                // nothing.
                stopRecallTimer();
                /**电话挂机*/
                if (ucsReason.getReason() >= 10000 && ucsReason.getReason() <= 20000) {
                    CustomLog.i(TAG_TCP, "KC_REASON:" + ucsReason.getReason());
                    sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_HANGUP));
                    return;
                }
                if (ucsReason.getReason() >= 300233 && ucsReason.getReason() <= 300243) {
                    sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", ucsReason.getReason()));
                }
                return;
        }
        /** 支持自动重拨 */
        if (isRecall.get()) {
            startRecallIntervalTimer();
        } else {
            sendBroadcast(new Intent(UIDfineAction.ACTION_DIAL_STATE).putExtra("state", ucsReason.getReason()));
        }
    }


    public void stopCallTimer() {
        if (null != timer) {
            CustomLog.i(TAG_TCP, "cancel() timer");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onIncomingCall(String id, String type, String uid, String alert, String extra) {
        // While a retry window is open, every incoming call is dropped without any broadcast.
        if (isRecall.get()) {
            //重拨过程中忽略来电
            return;
        }
        CustomLog.v("收到新的来电 callType=" + type + "phone :" + uid);
        Intent intent = new Intent();

        // Type "0" opens the audio call screen for the caller, "2" does nothing, and any other
        // type is only logged.
        if (type.equals("0")) {
            AudioCallActivity.startCurrentAudioCallActivity(this, uid, true, alert);
        } else if (type.equals("2")) {

        } else {
            CustomLog.v("视频电话.......");
        }
    }

    @Override
    public void onHangUp(String id, UcsReason ucsReason) {
        CustomLog.i("onHangUp CURRENT_ID:" + id + "SERVICE:" + ucsReason.getReason());
        // Ringing is stopped before the shared failure handling runs.
        UCSCall.stopCallRinging(this);
        voipSwitch(ucsReason);
    }

    @Override
    public void initPlayout(int sampleRate, int bytesPerSample, int channels) {
        CustomLog.i("initPlayout sample_rate = " + sampleRate + " bytes_per_sample = " + bytesPerSample + " " +
                "num_of_channels = " + channels);
        try {
            // Each init closes the previous stream and reopens the playout file, truncating
            // earlier output.
            if (fosPlay != null) {
                fosPlay.close();
            }
            fosPlay = new FileOutputStream(playFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initRecording(int sampleRate, int bytesPerSample, int channels) {
        CustomLog.i("initRecording sample_rate = " + sampleRate + " bytes_per_sample = " + bytesPerSample + " " +
                "num_of_channels = " + channels);
        // Reloads the asset and rewinds, so each recording session replays the PCM from its start.
        testData = convertStream2byteArrry("cuiniao.pcm");
        dataLen = testData.length;
        readIndex = 0;
    }

    @Override
    public void onDecryptStream(byte[] bytes, byte[] bytes1, int i, int[] ints) {
    }

    @Override
    public void onEncryptStream(byte[] bytes, byte[] bytes1, int i, int[] ints) {
    }

    @Override
    public void onCameraCapture(String path) {
        CustomLog.d(TAG_TCP, "CAMERACAPTURE:" + path);
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {
        // Only the remote-camera mode is reported, as network state 10.
        if (ucsCameraType == UCSCameraType.REMOTECAMERA) {
            sendBroadcast(new Intent(UIDfineAction.ACTION_NETWORK_STATE).putExtra("state", 10));
        }
    }

    @Override
    public int readRecordingData(byte[] data, int size) {
        //设置应用层采集语音数据 具体设置在initRecording() 方法中设置
        //当应用层提供数据时候返回0  当应用层不提供数据时候返回非0 即可
        if(dataLen > size) {
            // Supplies data only when the PCM is longer than the requested chunk, wrapping to the
            // start when the next chunk would pass the end. With 1000 bytes and size 320, offsets
            // 0, 320 and 640 are served; at 960 the index resets to 0.
            if(readIndex + size > dataLen) {
                readIndex = 0;
            }
            System.arraycopy(testData, readIndex, data, 0, size);
            readIndex += size;
            return 0;
        }
        return -1;
    }

    @Override
    public void onTransPreviewImg(String userId, byte[] data, int cameraInfo) {
        CustomLog.v("onTransPreviewImg ...");
        // Sticky, so a receiver registering later still gets the most recent preview image.
        sendStickyBroadcast(new Intent(UIDfineAction.ACTION_PREVIEW_IMG_STATE).putExtra("previewImgData", data));
    }

    @Override
    public void singlePass(int i) {
    }

    @Override
    public int writePlayoutData(byte[] data, int size) {
        // Returns 0 whenever a stream is open, even if the write threw; returns -1 until
        // initPlayout has opened the file.
        if(fosPlay != null) {
            try {
                fosPlay.write(data, 0, size);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }
        return -1;
    }

}

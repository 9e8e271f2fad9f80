// Stand-in for the VoIP SDK's call API: plays the far end, which rings and answers after a second.
package com.ucsrtcvideo.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.ucsrtctcp.data.UcsReason;
import com.ucsrtcvideo.listenerInterface.CallStateListener;

import java.util.ArrayList;
import java.util.List;

public class UCSCall {
    private static final List<CallStateListener> listeners = new ArrayList<CallStateListener>();
    private static volatile String currentCallId = "";
    private static int lastCallId;
    private static int dtmf = -1;
    private static boolean micMute;
    private static boolean ringing;

    public static synchronized void addCallStateListener(CallStateListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeCallStateListener(CallStateListener listener) {
        listeners.remove(listener);
    }

    private static synchronized List<CallStateListener> copyListeners() {
        return new ArrayList<CallStateListener>(listeners);
    }

    private static synchronized void newCall() {
        currentCallId = String.valueOf(++lastCallId);
        final String id = currentCallId;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener l : copyListeners()) {
                    l.onAlerting(id);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id.equals(currentCallId)) {
                    for (CallStateListener l : copyListeners()) {
                        l.onAnswer(id);
                    }
                }
            }
        }, 1000);
    }

    public static void dial(CallType type, String uid, String extra) {
        newCall();
    }

    public static void groupDial(CallType type, String[] uids) {
        newCall();
    }

    public static void dialWithPreviewImg(String path, CallType type, String[] uids, int timeout) {
        newCall();
    }

    public static void answer(String callId) {
        final String id = callId == null || callId.length() == 0 ? currentCallId : callId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener l : copyListeners()) {
                    l.onAnswer(id);
                }
            }
        });
    }

    public static void hangUp(String callId) {
        final String id = callId == null || callId.length() == 0 ? currentCallId : callId;
        currentCallId = "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UcsReason reason = new UcsReason(300225, "hang up");
                for (CallStateListener l : copyListeners()) {
                    l.onHangUp(id, reason);
                }
            }
        });
    }

    // Ends the current call, if there is one.
    public static void setHangup() {
        if (currentCallId.length() > 0) {
            hangUp(currentCallId);
        }
    }

    public static String getCurrentCallId() {
        return currentCallId;
    }

    public static void sendDTMF(int code, String extra) {
        dtmf = code;
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static boolean isMicMute() {
        return micMute;
    }

    public static void setSpeakerphone(Context context, boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    public static void startRinging(Context context, boolean vibrate) {
        ringing = true;
    }

    public static void stopRinging(Context context) {
        ringing = false;
    }

    // Call-back ringing, video and audio-routing settings have no effect in this stand-in.
    public static void startCallRinging(Context context, String fileName) {
    }

    public static void stopCallRinging(Context context) {
    }

    public static void setCameraPreViewStatu(Context context, boolean show) {
    }

    public static void setExtAudioTransEnable(Context context, boolean enable) {
    }

    public static void set720pEnable(boolean enable) {
    }
}

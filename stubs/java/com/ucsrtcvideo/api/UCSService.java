// Stand-in for the VoIP SDK's service: keeps the connection state and its listeners.
package com.ucsrtcvideo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ucsrtctcp.data.UcsReason;
import com.ucsrtctcp.listener.ILoginListener;
import com.ucsrtcvideo.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class UCSService {
    private static final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    private static volatile boolean connected;

    public static void init(Context context, boolean debug) {
    }

    public static void uninit() {
        connected = false;
    }

    public static void openSdkLog(Context context, boolean open) {
    }

    public static synchronized void addConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public static boolean isConnected() {
        return connected;
    }

    // Called by UCSManager.connect: reason 0 is a successful login.
    public static void onLogin(final UcsReason reason, final ILoginListener listener) {
        connected = reason.getReason() == 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogin(reason);
                }
                List<ConnectionListener> copy;
                synchronized (UCSService.class) {
                    copy = new ArrayList<ConnectionListener>(listeners);
                }
                for (ConnectionListener l : copy) {
                    if (reason.getReason() == 0) {
                        l.onConnectionSuccessful();
                    } else {
                        l.onConnectionFailed(reason);
                    }
                }
            }
        });
    }
}

/*
 * Goes foreground under CoreService's notification ID 1001, at once removes that notification and
 * stops itself. CoreService starts it just before its own startForeground on API 18 and later.
 */
package com.pellera.mobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GrayInnerService extends Service {
    private static final int GRAY_SERVICE_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startForeground(GRAY_SERVICE_ID, CoreService.foregroundNotification(this));
        this.stopForeground(true);
        this.stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

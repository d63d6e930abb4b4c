package com.jallefen.wzlife.wzjiaojin.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that PushManager.initialize starts; the push connection runs beside it.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Stand-in for the push SDK's entry point (the push SDK is not served). initialize starts the
 * given service and the connection; each message that arrives is handed to the registered intent
 * service as the extra EXTRA_MESSAGE.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.e_2;

public class PushManager {
    public static final String EXTRA_MESSAGE = "message";
    private static final PushManager INSTANCE = new PushManager();
    private volatile Context context;
    private volatile Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        this.context = context;
        context.startService(new Intent(context, serviceClass));
        e_2.a().c().l.sendEmptyMessage(3);
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        this.context = context;
        this.intentService = intentServiceClass;
    }

    /** Hands one arriving message to the registered intent service. */
    public void deliver(String message) {
        if (intentService != null) {
            context.startService(new Intent(context, intentService).putExtra(EXTRA_MESSAGE, message));
        }
    }
}

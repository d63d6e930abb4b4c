/*
 * Stand-in for the page statistics SDK (its served classes fail verification under Robolectric):
 * it records how long each page stayed in front, in the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Long> resumedAt = new HashMap<>();

    public static void onResume(Context context) {
        resumedAt.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static void onPause(Context context) {
        Long start = resumedAt.remove(context.getClass().getName());
        if (start != null) {
            Log.d("MobclickAgent", context.getClass().getName() + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}

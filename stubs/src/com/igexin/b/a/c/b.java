/*
 * Stand-in for the push SDK's logger (the push SDK is not served).
 */
package com.igexin.b.a.c;

import android.util.Log;

public class b {
    public static void a(String message) {
        Log.d("PushCore", message);
    }
}

/*
 * Shows the given message as a short toast in the given context.
 */
package com.jallefen.wzlife.wzjiaojin.util;

import android.content.Context;
import android.widget.Toast;

public class UiUtil {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

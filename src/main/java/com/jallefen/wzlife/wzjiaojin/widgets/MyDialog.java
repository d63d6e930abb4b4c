/*
 * Shows a two-button alert. The OK button runs the caller's OnConfirmListener, and Cancel, which
 * has a null listener, only dismisses the dialog. The dialog object is not returned, so callers
 * cannot close it themselves.
 */
package com.jallefen.wzlife.wzjiaojin.widgets;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirmation dialog: confirm calls the listener, cancel only closes it.
 */
public class MyDialog {
    public static void show(Context context, String message, OnConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirmClick())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }
}

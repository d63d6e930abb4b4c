/*
 * Dispatches messages posted to the main looper, keyed by their what code from 0 to 5, into calls
 * on the owning d object, so every step it triggers on that object runs on the UI thread. Only
 * codes 2 and 5 read message.obj, as a Socket and as a Boolean respectively. A what value outside
 * 0 to 5 matches no case and is ignored.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.push.core.e_2;

import java.net.Socket;

class i extends Handler {
    final d a;
    /**
     * Binding to the main looper makes handleMessage run on the UI thread whichever thread sends
     * the message.
     */
    public i(d owner) {
        super(Looper.getMainLooper());
        this.a = owner;
    }
    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                if (a.j()) {
                    return;
                }
                this.a.e();
                return;
            }
            case 1: {
                a.k = false;
                return;
            }
            case 2: {
                d.access$3500(a, (Socket) message.obj);
                return;
            }
            case 3: {
                if (a.i()) {
                    a.g();
                    return;
                }
                return;
            }
            case 4: {
                a.k();
                // The f(false) call is made only when j, i and h are all null; otherwise it
                // branches on a.i() the same way case 3 does, with a.f() as the fallback.
                if (a.j == null && a.i == null && (a.h == null)) {
                    com.igexin.push.core.e_2.a().h().f(false);
                    return;
                }
                if (a.i()) {
                    a.g();
                    return;
                } else {
                    a.f();
                    return;
                }
            }
            case 5: {
                if (this.a.i()) {
                    com.igexin.b.a.c.b.a("S-SM|tcp already close reconnect immediately");
                    // The cast throws ClassCastException if the sender put anything other than a
                    // Boolean in obj.
                    e_2.a().h().f((Boolean) message.obj);
                    return;
                } else {
                    com.igexin.b.a.c.b.a("S-SM|reconnect will run after close");
                    this.a.f();
                    return;
                }
            }
        }
    }
}

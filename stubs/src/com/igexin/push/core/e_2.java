/*
 * Stand-in for the push SDK's core (the push SDK is not served): h().f(now) schedules a reconnect
 * of the connection, at once or after RETRY_MILLIS, unless one is scheduled already.
 */
package com.igexin.push.core;

import com.igexin.b.a.b.a.a.d;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    private static final long RETRY_MILLIS = 10_000;
    private d connection;

    public static e_2 a() {
        return INSTANCE;
    }

    public e_2 h() {
        return this;
    }

    /** The connection that reconnects. */
    public d c() {
        if (connection == null) {
            connection = new d();
        }
        return connection;
    }

    public void f(boolean now) {
        d pending = c();
        if (pending.l.hasMessages(0)) {
            return;
        }
        pending.k = true;
        long delay = now ? 0 : RETRY_MILLIS;
        pending.l.sendEmptyMessageDelayed(1, delay);
        pending.l.sendEmptyMessageDelayed(0, delay);
    }
}

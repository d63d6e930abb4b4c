/*
 * Stand-in for the push SDK's TCP connection (the push SDK is not served). Its handler i runs
 * every step on the main thread: 0 connect, 1 clear the pending reconnect, 2 take over the
 * connected socket, 3 connect when closed, 4 release and reconnect, 5 the connection was lost.
 * The server is read from the settings push.host (default localhost) and push.port (default
 * 5224); each line it sends is handed to the registered intent service.
 */
package com.igexin.b.a.b.a.a;

import android.os.Handler;

import com.igexin.b.a.c.b;
import com.igexin.sdk.PushManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class d {
    /** Runs the connection's steps on the main thread. */
    public final Handler l = new i(this);
    /** A reconnect is pending. */
    public boolean k;
    /** The connected socket. */
    volatile Socket h;
    /** Reads the connected socket. */
    Thread i;
    /** Opens the socket. */
    Thread j;

    /** Connecting or connected. */
    boolean j() {
        return j != null && j.isAlive() || !i();
    }

    /** No open socket. */
    boolean i() {
        return h == null || h.isClosed();
    }

    /** Opens the socket on a worker thread and hands it to step 2, or releases on failure. */
    void e() {
        String host = System.getProperty("push.host", "localhost");
        int port = Integer.getInteger("push.port", 5224);
        j = new Thread(() -> {
            try {
                l.obtainMessage(2, new Socket(host, port)).sendToTarget();
            } catch (IOException e) {
                b.a("S-SM|connect failed: " + e);
                l.sendEmptyMessage(4);
            }
        });
        j.start();
    }

    /** Connects through step 0, which skips it while connecting or connected. */
    void g() {
        l.sendEmptyMessage(0);
    }

    /** Closes the socket, then releases it through step 4. */
    void f() {
        try {
            if (h != null) {
                h.close();
            }
        } catch (IOException e) {
            b.a("S-SM|close failed: " + e);
        }
        l.sendEmptyMessage(4);
    }

    /** Forgets the socket and its threads once the socket is closed. */
    void k() {
        if (i()) {
            h = null;
            i = null;
            j = null;
        }
    }

    static void access$3500(d a, Socket socket) {
        a.j = null;
        a.h = socket;
        a.i = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    PushManager.getInstance().deliver(line);
                }
            } catch (IOException e) {
                b.a("S-SM|read failed: " + e);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            a.l.obtainMessage(5, Boolean.TRUE).sendToTarget();
        });
        a.i.start();
    }
}

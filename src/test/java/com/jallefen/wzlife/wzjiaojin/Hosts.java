package com.jallefen.wzlife.wzjiaojin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Test helper: starts the stand-in server and runs the main looper while the app's requests,
 * which finish on other threads, come back.
 */
public class Hosts {
    /** Starts the stand-in server afresh, from its data files. */
    public static void startServer() throws Exception {
        StubServer.stop();
        StubServer.start();
    }

    /** Puts in the stand-in's place a server that gives every request this status and body. */
    public static void startServerAnswering(int status, String body) throws Exception {
        StubServer.stop();
        StubServer.start(exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        return done.getAsBoolean();
    }
}

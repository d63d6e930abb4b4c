package com.jallefen.wzlife.wzjiaojin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stub.StubServer;

/**
 * Test helper: starts the stand-in server and runs the main looper while the app's requests,
 * which finish on other threads, come back.
 */
public class Hosts {
    private static HttpsServer answering;

    /** Starts the stand-in server afresh, from its data files. */
    public static void startServer() throws Exception {
        stopServers();
        StubServer.start();
    }

    /** Stops whichever server holds the stand-in's place. */
    public static void stopServers() {
        StubServer.stop();
        if (answering != null) {
            answering.stop(0);
            answering = null;
        }
    }

    /** Puts in the stand-in's place a server that gives every request this status and body. */
    public static void startServerAnswering(int status, String body) throws Exception {
        stopServers();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        answering = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        answering.setHttpsConfigurator(new HttpsConfigurator(ssl));
        answering.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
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

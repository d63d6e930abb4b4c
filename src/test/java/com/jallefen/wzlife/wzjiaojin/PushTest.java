/*
 * A Robolectric test of push messages: SearchActivity starts PushService, whose connection is
 * pointed through the push.port property at a ServerSocket the test holds. Each line the test
 * writes on the accepted socket should come back as a started intent service whose run posts a
 * notification with that text. After the test closes its side, the app is expected to connect
 * again, which the final accept checks.
 */
package com.jallefen.wzlife.wzjiaojin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jallefen.wzlife.wzjiaojin.util.PushIntentService;
import com.jallefen.wzlife.wzjiaojin.util.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Accepts the app's connection while its main looper runs. */
    private static Socket accept(ServerSocket server) throws Exception {
        // The 50 ms timeout makes accept return often, so Hosts.await can keep polling and the
        // main looper can run the app's connection steps between attempts.
        server.setSoTimeout(50);
        Socket[] client = {null};
        Hosts.await(() -> {
            try {
                client[0] = server.accept();
            } catch (SocketTimeoutException e) {
                return false;
            } catch (Exception e) {
                // Any error other than the timeout ends the wait by throwing.
                throw new IllegalStateException(e);
            }
            return true;
        });
        // The wait's own result is not checked; a null client here means no connection arrived in
        // time.
        assertNotNull(client[0]);
        return client[0];
    }

    @Test
    public void searchConnectsShowsEachMessageAndReconnectsAfterADrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; push.port passes it to the app's connection.
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty("push.port", String.valueOf(server.getLocalPort()));
            Robolectric.buildActivity(SearchActivity.class).setup();
            assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            try (Socket client = accept(server); OutputStream out = client.getOutputStream()) {
                // The newline ends the message, since each line is one message.
                out.write("道路施工提醒\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Hosts.await(() -> shadowOf(app).peekNextStartedService() != null);
                Intent message = shadowOf(app).getNextStartedService();
                // Robolectric records started services without running them, so the intent service
                // is created and started here with the recorded intent.
                Robolectric.buildService(PushIntentService.class, message).create().startCommand(0, 1);
                // Takes the first notification; its text is the line without the newline.
                Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
                assertEquals("道路施工提醒", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            }
            // The client was closed when the try block ended; a second connection must arrive, or
            // accept's assertion fails.
            accept(server).close();
        } finally {
            // Cleared in finally so later tests see the default port.
            System.clearProperty("push.port");
        }
    }
}

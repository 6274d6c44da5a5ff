/*
 * Tests MainService's push against StoreServer. The first test logs in shop 1001 in CacheData,
 * connects and waits for a client_bind frame with the shop's tags. It relays a pick message and
 * expects it both in the page's JavaScript and in AudioHelper's queue, then waits for the PONG
 * answer to the heartbeat. The second test points server 3's push port at a local socket that
 * closes each connection. It checks that a disconnect made during the first retry wait stops any
 * further attempt. sentSince looks only at frames received after a recorded index, since the
 * server's log is shared across tests.
 */
package com.selraro.whale.appmanage.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selraro.whale.appmanage.Await;
import android.Manifest;
import android.app.Application;
import android.webkit.WebView;

import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.page.main.MainActivity;
import com.selraro.whale.appmanage.util.AudioHelper;
import com.selraro.whale.appmanage.util.CacheData;
import com.selraro.whale.appmanage.util.ServerVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StoreServer;

/**
 * Job 5: the push connection of MainService against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void relayedPickMessageReachesPageAndVoice_heartbeatAnswered() throws Exception {
        StoreServer server = StoreServer.get();
        CacheData cache = MyApplication.getCacheData();
        cache.setToken("tk-shop-1001");
        cache.setType(0);
        cache.setUserId("501");
        cache.setShopId("1001");
        cache.setTenantId("1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING,
                Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
        // Created before connecting, because MainService.getInstance() is used below.
        Robolectric.buildService(MainService.class).create();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.vWvH5App);

        // Frames received from here on belong to this test.
        int from = server.received().size();
        MainService.getInstance().connectPush();
        // client_bind with the shop's tags
        Await.until(() -> sentSince(server, from, "S1001,PS1001"));

        // relay's return is expected to be positive: at least one connection got the message.
        assertTrue(server.relay("S1001", "pick_wait_review", "{\"pickNo\":\"PK1001\"}") > 0);
        Await.until(() -> "onAndroidPickMessage({\"pickNo\":\"PK1001\"})"
                .equals(shadowOf(page).getLastEvaluatedJavascript()));
        Field pool = AudioHelper.class.getDeclaredField("waitPlayPool");
        pool.setAccessible(true);
        // The pick review message must also have queued its voice file.
        assertTrue(((Map<?, ?>) pool.get(AudioHelper.getInstance())).containsValue("audio/audio_pick_review.mp3"));

        // the heartbeat {"type":"1"} comes every 2 s
        Await.until(() -> sentSince(server, from, "{\"type\":0,\"content\":\"PONG\"}"));
        MainService.getInstance().disconnectPush();
    }

    /** A push server that drops each connection is tried again after a wait, and not after logout. */
    @Test
    public void failingPushWaitsBeforeRetryAndStopsOnDisconnect() throws Exception {
        MyApplication.getCacheData().setToken("tk-shop-1001");
        // server 3's push: test-server.example:86, here a socket that closes each connection
        ServerVersion.getInstance().init(3);
        AtomicInteger tries = new AtomicInteger();
        // Bound on loopback with a backlog of 50. Closing it in try-with-resources makes accept
        // throw, which ends the counting thread.
        try (ServerSocket dropping = new ServerSocket(86, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        // Each accepted connection is closed at once and counted, so tries equals
                        // the number of connection attempts.
                        dropping.accept().close();
                        tries.incrementAndGet();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            MainModel model = new MainModel();
            model.onWebSocket();
            Await.until(() -> tries.get() >= 1);
            // Gives the first failure time to schedule its retry before the disconnect.
            Thread.sleep(300);
            model.onDisconnectWebSocket();
            // past the first wait of 1 s
            Thread.sleep(1500);
            assertEquals(1, tries.get());
        }
    }

    private static boolean sentSince(StoreServer server, int from, String part) {
        List<String> received = server.received();
        // subList(from, size) skips what earlier tests or steps sent.
        return received.subList(from, received.size()).stream().anyMatch(text -> text.contains(part));
    }
}

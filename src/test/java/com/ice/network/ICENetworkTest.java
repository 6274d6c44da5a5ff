/*
 * Robolectric tests for the network helpers against local servers. ICEHttpHelper is checked
 * against a MockWebServer that hands out queued responses in order; each takeRequest pulls the
 * next recorded request to verify method, path, body and headers. ICESocket is checked against a
 * plain ServerSocket on a random loopback port. Error cases use closedPort(), a port that was just
 * released, so connections to it are refused.
 */
package com.ice.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ice.bean.ICEHttpReturnBean;
import com.ice.bean.ICELinkedMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ICENetworkTest {
    /**
     * One server per test instance; tearDown shuts it down even if an assertion fails.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Takes keys and values alternately: map("a", "1", "b", "2") gives a=1 and b=2, and the tests
     * expect them back in that order. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ICELinkedMap<String, String> map(String... kv) {
        ICELinkedMap<String, String> map = new ICELinkedMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    private static int closedPort() throws IOException {
        // Port 0 lets the OS pick a free port; try-with-resources closes the socket before the
        // number is used, so nothing listens on it.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /** Job 18: GET, form POST, JSON, PUT, upload and WebSocket through ICEHttpHelper. */
    @Test
    public void httpHelperSendsEachKindOfRequest() throws Exception {
        server.start();
        // Five bodies, ok0 to ok4, are served one per HTTP request in the order the requests
        // arrive.
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setBody("ok" + i));
        String url = server.url("/api").toString();
        ICEHttpHelper http = new ICEHttpHelper(5, 5, 5);
        ICELinkedMap<String, String> heads = map("Authorization", "Bearer tk");
        ICELinkedMap<String, String> params = map("a", "1", "b", "2");

        ICEHttpReturnBean get = http.executeHttpGet(url, heads, params);
        assertEquals(200, get.getCode());
        assertEquals("ok0", get.getBody());
        RecordedRequest req = server.takeRequest();
        // Parameters of a GET are appended to the path as a query string.
        assertEquals("GET /api?a=1&b=2", req.getMethod() + " " + req.getPath());
        assertEquals("Bearer tk", req.getHeader("Authorization"));

        assertEquals("ok1", http.executeHttpPost(url, heads, params).getBody());
        req = server.takeRequest();
        assertEquals("POST a=1&b=2", req.getMethod() + " " + req.getBody().readUtf8());

        assertEquals("ok2", http.executeHttpJson(url, heads, "{\"k\":1}").getBody());
        req = server.takeRequest();
        // The JSON string is sent unchanged as the body, with a UTF-8 JSON content type.
        assertEquals("{\"k\":1} application/json; charset=utf-8", req.getBody().readUtf8() + " " + req.getHeader("Content-Type"));

        // Null headers are accepted; parameters of a PUT go in a form body like a POST.
        assertEquals("ok3", http.executeHttpPut(url, null, params).getBody());
        req = server.takeRequest();
        assertEquals("PUT a=1&b=2", req.getMethod() + " " + req.getBody().readUtf8());

        File file = File.createTempFile("pic", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes());
        assertEquals("ok4", http.uploadFile(url, heads, file, "file", ICEHttpHelper.TYPE_IMAGE).getBody());
        String part = server.takeRequest().getBody().readUtf8();
        // (?s) lets .* span the line breaks of the multipart body; TYPE_IMAGE is expected to
        // produce image/jpeg for the part.
        assertTrue(part, part.matches("(?s).*name=\"file\"; filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpeg.*JPEGDATA.*"));

        // The sixth queued response upgrades to a WebSocket that echoes each text message back
        // prefixed with "echo:".
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send("echo:" + text);
            }
        }));
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        WebSocket ws = http.executeWebSocket(url.replace("http", "ws"), heads, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("hi");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                got.add(text);
            }
        });
        // Messages arrive on OkHttp's threads, so the queue with a timeout waits for the echo.
        assertEquals("echo:hi", got.poll(10, TimeUnit.SECONDS));
        // The upgrade handshake is the sixth recorded request and must carry the same
        // Authorization header.
        assertEquals("Bearer tk", server.takeRequest().getHeader("Authorization"));
        ws.cancel();
    }

    /** HTTP errors keep their status; a failed connection gives code 0 with the exception text. */
    @Test
    public void httpHelperErrorCodes() throws Exception {
        server.start();
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        ICEHttpHelper http = new ICEHttpHelper();
        ICEHttpReturnBean notFound = http.executeHttpGet(server.url("/x").toString(), null, null);
        // A 404 is returned as a result, not thrown, with the server's body intact.
        assertEquals("404 missing", notFound.getCode() + " " + notFound.getBody());
        assertEquals("/x", server.takeRequest().getPath());

        String down = "http://127.0.0.1:" + closedPort() + "/x";
        ICEHttpReturnBean failed = http.executeHttpPost(down, null, map("a", "1"));
        // With no HTTP response the code is 0 and the body holds the exception's string form.
        assertEquals(0, failed.getCode());
        assertTrue(failed.getBody(), failed.getBody().startsWith("java.net.ConnectException"));
    }

    /** Job 19: ICESocket connects, writes and reads through its streams. */
    @Test
    public void socketExchangesData() throws Exception {
        // A backlog of 1 is enough for the single client connection.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread peer = new Thread(() -> {
                try (Socket s = listener.accept()) {
                    // readUTF and writeUTF use a length-prefixed format, so the client must use
                    // the same DataStream UTF calls.
                    String in = new DataInputStream(s.getInputStream()).readUTF();
                    new DataOutputStream(s.getOutputStream()).writeUTF("pong:" + in);
                } catch (IOException ignored) {
                }
            });
            peer.start();
            ICESocket socket = new ICESocket("127.0.0.1", listener.getLocalPort(), 5000);
            // Both streams are opened before getOutStream and getInStream are used.
            socket.openOutputStream();
            socket.openInputStream();
            socket.getOutStream().writeUTF("ping");
            assertEquals("pong:ping", socket.getInStream().readUTF());
            socket.closeSocket();
            // Waits at most 5 s for the peer to finish so the test cannot hang.
            peer.join(5000);
        }
    }

    /** A silent peer makes reads time out after timeOut ms; a closed port fails the constructor. */
    @Test
    public void socketTimeoutAndRefusal() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The connection completes through the backlog without accept, and the peer never
            // writes, so the 200 ms timeout is what ends the read.
            ICESocket socket = new ICESocket("127.0.0.1", listener.getLocalPort(), 200);
            socket.openInputStream();
            try {
                socket.getInStream().readByte();
                fail("read should time out");
            } catch (SocketTimeoutException expected) {
            }
            socket.closeSocket();
        }
        try {
            // The constructor itself connects, so a refused port throws from new.
            new ICESocket("127.0.0.1", closedPort(), 200);
            fail("connect should be refused");
        } catch (ConnectException expected) {
        }
    }
}

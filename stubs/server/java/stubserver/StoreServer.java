package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A small working replacement of the store's API server (ServerVersion's SERVER_MAIN, ".../api/")
 * and of its push WebSocket server (SERVER_WEB_SOCKET, ".../websocket"), which can't be had here.
 * It listens on test-server.example:81 (server 2 of ServerVersion; stubs/hosts maps the name to
 * 127.0.0.1 for the JVM), with okhttp's MockWebServer serving HTTP and the WebSocket upgrade on
 * one port. Only the endpoints the app calls; every answer is computed from the request and from
 * stubs/server/data.json (read on each request), relative to the working directory:
 * <ul>
 * <li>GET /api/store/app/versions/latest, /api/store/orders/tab-pop, /api/store/pick-orders/tab-pop;
 * POST /api/store/files/upload, /api/store/files/video/upload (multipart field "file"). These need
 * "Authorization: Bearer &lt;token&gt;" naming a session of the data file, else HTTP 401.</li>
 * <li>GET /files/&lt;name&gt;: the uploads, then stubs/server/files/.</li>
 * <li>/websocket: keeps each client under the tags of its client_bind message, sends {"type":"1"}
 * to every open client every 2 s and records every text frame clients send (received()).</li>
 * <li>POST /push/relay (form fields tag, action, content), like relay(...).</li>
 * </ul>
 * Start it alone with main(); tests call get().
 */
public class StoreServer {
    private static final String HOST = "test-server.example";
    private static final int PORT = 81;
    private static final String BASE = "http://" + HOST + ":" + PORT;
    private static final File HOME = new File("stubs/server");
    /**
     * Robolectric loads this class once per sandbox; the running server's handles are kept under
     * this system property (as JDK types) so that every copy of the class reaches the same one.
     */
    private static final String SHARED = "stubserver.StoreServer";
    private static StoreServer instance;

    private final List<String> received;
    private final Function<String[], Integer> relay;

    @SuppressWarnings("unchecked")
    private StoreServer(Object[] shared) {
        received = (List<String>) shared[0];
        relay = (Function<String[], Integer>) shared[1];
    }

    /**
     * Starts the server once per JVM (on test-server.example:81) and returns it.
     */
    public static synchronized StoreServer get() {
        if (instance == null) {
            synchronized (System.class) {
                Object[] shared = (Object[]) System.getProperties().get(SHARED);
                if (shared == null) {
                    try {
                        shared = new Host().start();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    System.getProperties().put(SHARED, shared);
                }
                instance = new StoreServer(shared);
            }
        }
        return instance;
    }

    /**
     * Sends {"type":"2","content":"{\"action\":..,\"content\":..}"} to every client bound with
     * the tag; returns how many clients it was sent to.
     */
    public int relay(String tag, String action, String content) {
        return relay.apply(new String[]{tag, action, content});
    }

    /**
     * Every text frame clients sent so far, in order.
     */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        get();
        System.out.println("StoreServer listening on " + BASE + " (API " + BASE + "/api/, push ws://"
                + HOST + ":" + PORT + "/websocket, relay POST " + BASE + "/push/relay); data "
                + new File(HOME, "data.json").getAbsolutePath());
        Thread.currentThread().join();
    }

    /**
     * The running server: HTTP dispatcher and WebSocket clients.
     */
    private static final class Host extends Dispatcher {
        private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
        private static final Pattern FILE_NAME = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]+)?\"");
        private final List<String> received = Collections.synchronizedList(new ArrayList<>());
        private final Set<WebSocket> clients = ConcurrentHashMap.newKeySet();
        private final Map<String, Set<WebSocket>> tags = new ConcurrentHashMap<>();
        private File uploads;

        Object[] start() throws IOException {
            uploads = Files.createTempDirectory("store-files").toFile();
            MockWebServer server = new MockWebServer();
            server.setDispatcher(this);
            server.start(InetAddress.getByName(HOST), PORT);
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "StoreServer heartbeat");
                thread.setDaemon(true);
                return thread;
            }).scheduleAtFixedRate(() -> clients.forEach(c -> c.send("{\"type\":\"1\"}")), 2, 2, TimeUnit.SECONDS);
            return new Object[]{received, (Function<String[], Integer>) a -> relay(a[0], a[1], a[2])};
        }

        int relay(String tag, String action, String content) {
            JsonObject inner = new JsonObject();
            inner.addProperty("action", action);
            inner.addProperty("content", content);
            JsonObject message = new JsonObject();
            message.addProperty("type", "2");
            message.addProperty("content", inner.toString());
            int sent = 0;
            for (WebSocket client : tags.getOrDefault(tag, Collections.emptySet())) {
                if (client.send(message.toString())) {
                    sent++;
                }
            }
            return sent;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath();
            try {
                if (path.equals("/websocket")) {
                    return new MockResponse().withWebSocketUpgrade(new Client());
                } else if (path.startsWith("/files/")) {
                    String name = path.substring("/files/".length());
                    File file = new File(uploads, name).isFile() ? new File(uploads, name) : new File(HOME, "files/" + name);
                    if (!file.isFile()) {
                        return answer(404, 404, "no such file", null);
                    }
                    return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                            .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } else if (path.equals("/push/relay") && "POST".equals(request.getMethod())) {
                    HttpUrl form = url.newBuilder().encodedQuery(request.getBody().readUtf8()).build();
                    JsonObject data = new JsonObject();
                    data.addProperty("sent", relay(form.queryParameter("tag"), form.queryParameter("action"),
                            form.queryParameter("content")));
                    return answer(200, 0, "success", data);
                } else if (path.startsWith("/api/")) {
                    JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(
                            new File(HOME, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    String auth = request.getHeader("Authorization");
                    JsonObject session = store.getAsJsonObject("sessions")
                            .getAsJsonObject(auth == null ? "" : auth.replaceFirst("^Bearer ", ""));
                    if (session == null) {
                        return answer(401, 401, "unknown or missing token", null);
                    }
                    String shop = session.get("shopId").getAsString();
                    switch (request.getMethod() + " " + path) {
                        case "GET /api/store/app/versions/latest":
                            return answer(200, 0, "success", latestVersion(store.getAsJsonArray("versions"),
                                    Integer.parseInt(url.queryParameter("currentVersion"))));
                        case "GET /api/store/orders/tab-pop":
                            return answer(200, 0, "success", count(store.getAsJsonArray("orders"), shop,
                                    "newOrderCount", "waitPrepareCount", "waitDeliveryCount", "deliveringCount",
                                    "abnormalCount", "refundOrderCount"));
                        case "GET /api/store/pick-orders/tab-pop":
                            JsonObject pick = count(store.getAsJsonArray("pickOrders"), shop,
                                    "unappropriatedCount", "assignCount", "turnCount", "pickingCount",
                                    "reviewCount", "completeCount");
                            pick.addProperty("pendingCount", pick.get("unappropriatedCount").getAsInt()
                                    + pick.get("assignCount").getAsInt() + pick.get("turnCount").getAsInt());
                            return answer(200, 0, "success", pick);
                        case "POST /api/store/files/upload":
                        case "POST /api/store/files/video/upload":
                            return upload(request);
                        default:
                            break;
                    }
                }
                return answer(404, 404, "not found", null);
            } catch (IOException e) {
                return answer(500, 500, e.toString(), null);
            }
        }

        /**
         * The highest internalVersion; upgradeType 0 when the caller's version is not older.
         */
        private static JsonObject latestVersion(JsonArray versions, int currentVersion) throws IOException {
            JsonObject latest = null;
            for (JsonElement version : versions) {
                if (latest == null || version.getAsJsonObject().get("internalVersion").getAsInt()
                        > latest.get("internalVersion").getAsInt()) {
                    latest = version.getAsJsonObject();
                }
            }
            JsonObject data = latest.deepCopy();
            String apk = data.remove("apk").getAsString();
            data.addProperty("packageUrl", BASE + "/files/" + apk);
            data.addProperty("md5Key", md5(new File(HOME, "files/" + apk)));
            if (currentVersion >= data.get("internalVersion").getAsInt()) {
                data.addProperty("upgradeType", 0);
            }
            return data;
        }

        /**
         * Each entry of the shop adds one to the count its status names; totalCount is their number.
         */
        private static JsonObject count(JsonArray entries, String shop, String... names) {
            JsonObject counts = new JsonObject();
            for (String name : names) {
                counts.addProperty(name, 0);
            }
            int total = 0;
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                if (shop.equals(entry.get("shop").getAsString())) {
                    String status = entry.get("status").getAsString();
                    counts.addProperty(status, counts.get(status).getAsInt() + 1);
                    total++;
                }
            }
            counts.addProperty("totalCount", total);
            return counts;
        }

        /**
         * Stores the multipart part "file" and answers where it is served and its size.
         */
        private MockResponse upload(RecordedRequest request) throws IOException {
            String boundary = MediaType.get(request.getHeader("Content-Type")).parameter("boundary");
            try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
                MultipartReader.Part part;
                while ((part = reader.nextPart()) != null) {
                    String disposition = part.headers().get("Content-Disposition");
                    Matcher name = PART_NAME.matcher(disposition);
                    if (name.find() && "file".equals(name.group(1))) {
                        Matcher fileName = FILE_NAME.matcher(disposition);
                        String extension = fileName.find() && fileName.group(1) != null ? fileName.group(1) : "";
                        File file = new File(uploads, UUID.randomUUID() + extension);
                        long size = Files.copy(part.body().inputStream(), file.toPath());
                        JsonObject data = new JsonObject();
                        data.addProperty("url", BASE + "/files/" + file.getName());
                        data.addProperty("size", size);
                        return answer(200, 0, "success", data);
                    }
                }
            }
            return answer(400, 400, "no multipart field \"file\"", null);
        }

        private static String md5(File file) throws IOException {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * {code, msg, data} as the Api classes read them.
         */
        private static MockResponse answer(int http, int code, String msg, JsonObject data) {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("msg", msg);
            if (data != null) {
                body.add("data", data);
            }
            return new MockResponse().setResponseCode(http)
                    .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
        }

        /**
         * One push client: bound by the tags of its client_bind message.
         */
        private final class Client extends WebSocketListener {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                clients.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                if (message.get("type").getAsInt() == 3) {
                    JsonObject content = JsonParser.parseString(message.get("content").getAsString()).getAsJsonObject();
                    if ("client_bind".equals(content.get("key").getAsString())) {
                        for (String tag : content.getAsJsonObject("data").get("tag").getAsString().split(",")) {
                            tags.computeIfAbsent(tag, t -> ConcurrentHashMap.newKeySet()).add(webSocket);
                        }
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
                drop(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                drop(webSocket);
            }

            private void drop(WebSocket webSocket) {
                clients.remove(webSocket);
                tags.values().forEach(bound -> bound.remove(webSocket));
            }
        }
    }
}

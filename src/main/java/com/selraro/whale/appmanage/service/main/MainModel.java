/*
 * Background model for the app-wide service: it keeps one push WebSocket alive and runs RxJava
 * jobs for order and pick counts, version checks and APK downloads. The socket's lifecycle is
 * shared through volatile flags. onWebSocket opens a connection unless one is running, and onOpen
 * binds the user and resets the backoff. Type-1 messages get a PONG and a timestamp, type-2
 * messages go to PushHelper, and failures schedule a reconnect with a doubling delay.
 * onCheckWebSocket restarts a silent socket, and onDisconnectWebSocket switches reconnection off.
 * Every Rx job's Disposable joins the model's subscriptions.
 */
package com.selraro.whale.appmanage.service.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ice.debug.ICELog;
import com.ice.mvp.ICEModel;
import com.ice.util.ICEDate;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.api.ApiTool;
import com.selraro.whale.appmanage.api.OrderApi;
import com.selraro.whale.appmanage.api.SystemApi;
import com.selraro.whale.appmanage.bean.ApiBean;
import com.selraro.whale.appmanage.bean.AppVersionBean;
import com.selraro.whale.appmanage.bean.OrderCountBean;
import com.selraro.whale.appmanage.bean.PickCountBean;
import com.selraro.whale.appmanage.util.AudioHelper;
import com.selraro.whale.appmanage.util.HttpTool;
import com.selraro.whale.appmanage.util.JsonHelper;
import com.selraro.whale.appmanage.util.PushHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class MainModel extends ICEModel implements MainContract.Model {

    private static final String TAG = "MainModel";
    /**
     * Replaced on each opening call and set to null only by onDisconnectWebSocket; it is read and
     * written from the caller's thread, socket callbacks and the reconnect timer.
     */
    private volatile WebSocket webSocket;
    /**
     * 最后一次推送时间
     */
    private volatile long lastTimeWebSocket = -1;
    /**
     * 数据推送正在连接中
     */
    private volatile boolean isWebSocketRun = false;
    /**
     * 标识推送是否需要重连
     */
    private volatile boolean isReconnect = true;
    /**
     * 连接失败后等待多少秒再重连：每次失败加倍，最长60秒，连接成功后复位
     */
    private volatile int reconnectDelay = 1;

    /**
     * 连接数据推送
     */
    @Override
    public void onWebSocket() {

        // Setting isReconnect first re-enables automatic reconnects even after
        // onDisconnectWebSocket turned them off.
        isReconnect = true;
        if (!isWebSocketRun) {
            // A previous socket object is closed with the going-away code 1001 before the
            // replacement is created, so an attempt still connecting is dropped for the new one.
            if (webSocket != null) {
                webSocket.close(1001, "回收之前的WebSocket");
            }
            // callPushWebSocket returns the socket at once; the listener callbacks below arrive
            // later, off the main thread.
            webSocket = HttpTool.getInstance().callPushWebSocket(new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                    super.onOpen(webSocket, response);

                    // A successful open marks the socket running, re-arms reconnection and resets
                    // the backoff to 1 second before sending the bind message.
                    isWebSocketRun = true;
                    isReconnect = true;
                    reconnectDelay = 1;
                    ICELog.i(TAG, "WebSocket开始工作");
                    bindUser();
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                    super.onMessage(webSocket, text);

                    try {
                        ICELog.i(TAG, "WebSocket接收数据：" + text);
                        // The type field selects the handling: 1 is a server heartbeat, 2 carries
                        // a push whose content is itself a JSON string, and other types are
                        // ignored. Parse errors are logged and the message is dropped.
                        JsonObject body = JsonParser.parseString(text).getAsJsonObject();
                        if ("1".equals(JsonHelper.getJsonString(body.get("type")))) {
                            JsonObject bodyData = new JsonObject();
                            bodyData.addProperty("type", 0);
                            bodyData.addProperty("content", "PONG");
                            ICELog.i(TAG, "发送心跳包：" + bodyData);
                            webSocket.send(bodyData.toString());
                            //记录心跳包发送数据的时间
                            ICEDate iceDate = new ICEDate();
                            // onCheckWebSocket compares against this time, so each answered
                            // heartbeat keeps the connection from being treated as stale.
                            lastTimeWebSocket = iceDate.getTimestamp();
                        } else if ("2".equals(JsonHelper.getJsonString(body.get("type")))) {
                            // The content field arrives as a string, so it is parsed again to read
                            // action and the inner content, which PushHelper receives as plain
                            // strings.
                            JsonObject contentData = JsonParser.parseString(JsonHelper.getJsonString(body.get("content"))).getAsJsonObject();
                            String action = JsonHelper.getJsonString(contentData.get("action"));
                            String data = JsonHelper.getJsonString(contentData.get("content"));
                            PushHelper.getInstance().onPushData(action, data);
                        }
                    } catch (Exception e) {
                        ICELog.e(TAG, "接收消息出错：" + e);
                    }
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    ICELog.e(TAG, "WebSocket接收数据(ByteString)：" + bytes);
                }

                @Override
                public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    super.onClosing(webSocket, code, reason);
                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    super.onClosed(webSocket, code, reason);

                    // A close only clears the running flag; a new connection then comes from
                    // onCheckWebSocket once the last heartbeat is over a minute old.
                    isWebSocketRun = false;
                    ICELog.e(TAG, "WebSocket停止工作：" + reason);
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response) {
                    super.onFailure(webSocket, t, response);

                    isWebSocketRun = false;
                    ICELog.e(TAG, "WebSocket连接失败：" + t);
                    //断开后不再重连，否则等待后重连
                    if (isReconnect) {
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PUSH_NOT_LINK);
                        // The timer uses the current delay and the delay doubles afterwards, so
                        // repeated failures wait 1, 2, 4, 8, 16, 32, 60, 60 seconds until onOpen
                        // resets it. isReconnect is checked again when the timer fires, so a
                        // disconnect in between cancels the retry.
                        addSubscribe(Observable.timer(reconnectDelay, TimeUnit.SECONDS).subscribe(tick -> {
                            if (isReconnect) onWebSocket();
                        }));
                        reconnectDelay = Math.min(reconnectDelay * 2, 60);
                    }
                }
            });
        }
    }

    /***
     * 检查WebSocket工作状态
     */
    @Override
    public void onCheckWebSocket() {

        // After onDisconnectWebSocket this check does nothing until onWebSocket re-enables
        // reconnection.
        if (!isReconnect) {
            return;
        }

        if (webSocket != null) {
            // A socket counts as stale after more than 1000 × 60 units since the last heartbeat
            // reply or bind; with the initial -1, a socket that never bound is stale at the first
            // check.
            ICEDate iceDate = new ICEDate();

            //是否超过1分钟未收到心跳包
            if ((iceDate.getTimestamp() - lastTimeWebSocket) > 1000 * 60) {

                //重新连接WebSocket
                ICELog.e(TAG, "重新连接WebSocket");
                // cancel drops the old socket without a closing handshake; onWebSocket then opens
                // a new one only if a close or failure callback has already cleared
                // isWebSocketRun.
                webSocket.cancel();
                onWebSocket();
            }

        } else {
            //是否被销毁、因为被销毁无法在重连WebSocket
            if (!"".equals(MyApplication.getCacheData().getToken()) && !"".equals(MyApplication.getCacheData().getShopId())) {
                // With no socket object, a reconnect is tried only when both the token and the
                // shop id are non-empty.
                ICELog.e(TAG, "被销毁重新连接WebSocket");
                onWebSocket();
            }
        }
    }

    /**
     * 断开数据推送
     */
    @Override
    public void onDisconnectWebSocket() {

        // Clearing isReconnect first stops both the failure timer and this class's check from
        // reopening the socket.
        isReconnect = false;
        // The closed socket no longer counts as running, so connectPush can open the next one.
        isWebSocketRun = false;
        if (webSocket != null) {

            // 关闭 WebSocket 连接
            webSocket.close(1000, "正常关闭");
            // With the field null, onCheckWebSocket takes its no-socket branch, which it skips
            // anyway while isReconnect is false.
            webSocket = null;
        }
    }

    /**
     * 定时巡检
     *
     * @param disposableObserver 回调
     */
    @Override
    public void onRegularInspection(DisposableObserver<String> disposableObserver) {

        //未登录
        if ("".equals(MyApplication.getCacheData().getToken()) || "".equals(MyApplication.getCacheData().getShopId())) {
            // Without a token or shop id the method returns before subscribing, so the observer
            // receives no callback at all.
            return;
        }

        // Fetches the order count, then the pick count, and stores each in the cache. The observer
        // gets no onNext, only onComplete, or onError if anything in the block throws. A failure
        // on the order call leaves the pick count unfetched.
        addSubscribe(Observable.<String>create(emitter -> {

            try {
                OrderApi orderApi = new OrderApi();

                //获取接单列表数量
                ApiBean<OrderCountBean> apiBeanOrder = orderApi.getOrderNumber();
                ApiTool.isApiRunNormally(apiBeanOrder);
                MyApplication.getCacheData().setOrderCount(apiBeanOrder.getData());

                //获取拣货数量
                ApiBean<PickCountBean> apiBeanPick = orderApi.getPickNumber();
                ApiTool.isApiRunNormally(apiBeanPick);
                MyApplication.getCacheData().setPickCount(apiBeanPick.getData());

                // 发射结果
                emitter.onComplete();

            } catch (Exception e) {
                // 处理错误
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(disposableObserver));
    }

    /**
     * 检查更新
     *
     * @param disposableObserver 回调
     */
    @Override
    public void getAppVersionData(DisposableObserver<AppVersionBean> disposableObserver) {

        // The subscribeOn closest to the source decides the thread, so the work runs on a new
        // thread and the observer is called on the main thread.
        addSubscribe(Observable.<AppVersionBean>create(emitter -> {

            try {

                SystemApi systemApi = new SystemApi();

                ApiBean<AppVersionBean> data = systemApi.getAppVersion();

                // The version bean is emitted only after ApiTool.isApiRunNormally returns;
                // anything it throws goes to onError instead.
                ApiTool.isApiRunNormally(data);

                //发送数据
                emitter.onNext(data.getData());

                // 发射结果
                emitter.onComplete();

            } catch (Exception e) {

                // 处理错误
                emitter.onError(e);
            }

        }).subscribeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(disposableObserver));
    }

    /**
     * 下载更新
     *
     * @param url                 下载地址
     * @param outputFile          存储文件
     * @param disposableObserver  回调
     */
    @Override
    public void downloadApkData(String url, File outputFile, DisposableObserver<Long[]> disposableObserver) {

        // Progress is emitted after every chunk of up to 1024 bytes; with full reads, a 3000-byte
        // body gives {1024, 3000}, {2048, 3000}, {3000, 3000}.
        addSubscribe(Observable.<Long[]>create(emitter -> {

            try {
                // 创建URL对象
                URL apkUrl = new URL(url);

                // 打开连接
                HttpURLConnection connection = (HttpURLConnection) apkUrl.openConnection();
                // Only a 5000 ms connect timeout is set here; no read timeout is set.
                connection.setConnectTimeout(5000);

                // getContentLength gives -1 when the response has no length, and that -1 is passed
                // on as the total in every progress item.
                long contentLength = connection.getContentLength();

                // 获取输入流、创建输出流，读写结束或出错时关闭
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(outputFile);
                     BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream)) {

                    // 读取和写入文件
                    byte[] buffer = new byte[1024];

                    // The resources open in order, so an error from getInputStream is raised
                    // before outputFile is created or truncated; all three close before
                    // onComplete.
                    int bytesRead;
                    long totalBytesRead = 0;

                    // 分块读取和写入文件
                    while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;
                        // Each chunk's progress item is delivered on the main thread, so a large
                        // file produces many updates.
                        emitter.onNext(new Long[]{totalBytesRead, contentLength});
                    }
                }

                // 发射结果
                emitter.onComplete();

            } catch (Exception e) {

                // 处理错误
                emitter.onError(e);
            }

        }).subscribeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(disposableObserver));
    }

    /**
     * 绑定用户
     */
    public void bindUser() {

        // The whole inner object (key client_bind, timestamp and user data) is serialized into the
        // content string of a type 3 message.
        JsonObject data = new JsonObject();
        data.addProperty("type", 3);

        JsonObject content = new JsonObject();
        content.addProperty("key", "client_bind");

        ICEDate iceDate = new ICEDate();
        content.addProperty("timestamp", iceDate.getTimestamp());

        JsonObject user = new JsonObject();
        // uid is the user id with a STORE_ prefix, e.g. STORE_42.
        user.addProperty("uid", "STORE_" + MyApplication.getCacheData().getUserId());
        user.addProperty("channel", "android");
        user.addProperty("appVersion", MyApplication.getVersionString());
        user.addProperty("packageName", "com.jthe.jmessage");
        user.addProperty("tenantId", MyApplication.getCacheData().getTenantId());
        // generateDeviceUUID makes a new random value on every call, so deviceId differs each time
        // a connection binds.
        user.addProperty("deviceId", generateDeviceUUID());
        // Two tags built from the same shop id, e.g. shop id 12 gives S12,PS12.
        user.addProperty("tag", "S" + MyApplication.getCacheData().getShopId() + ",PS" + MyApplication.getCacheData().getShopId());

        content.add("data", user);
        data.addProperty("content", content.toString());

        ICELog.i(TAG, data.toString());

        // send returns false when the message cannot be queued; only a queued bind refreshes
        // lastTimeWebSocket, giving the connection a fresh minute before heartbeats take over.
        if (!webSocket.send(data.toString())) {
            ICELog.e(TAG, "WebSocket绑定账号失败");
        } else {
            lastTimeWebSocket = new ICEDate().getTimestamp();
            ICELog.i(TAG, "绑定成功");
        }
    }

    // 生成设备唯一标识的方法
    public String generateDeviceUUID() {
        // A random version-4 UUID that is not stored, so repeated calls never return the same
        // value.
        return UUID.randomUUID().toString();
    }
}

/*
 * Eager singleton that wraps one ICEHttpHelper. Each request first runs onCheckCall, which returns
 * a ready-made bean coded 1000 or 1001 without touching the network. Otherwise it builds a fresh
 * Authorization header from the cached token and delegates to the helper. The WebSocket call skips
 * the check and connects with whatever token is cached.
 */
package com.selraro.whale.appmanage.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ice.bean.ICEHttpReturnBean;
import com.ice.bean.ICELinkedMap;
import com.ice.network.ICEHttpHelper;
import com.selraro.whale.appmanage.MyApplication;

import java.io.File;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's calls to its servers, through ICEHttpHelper, with the cached token as
 * "Authorization: Bearer <token>".
 */
public class HttpTool {
    /**
     * HTTP 成功; 1000 = 没有网络, 1001 = 没有登录信息 (no request sent in both)
     */
    public static final int CALL_SUCCESS = 200;
    public static final int CALL_NOT_NET = 1000;
    public static final int CALL_NOT_TOKEN = 1001;

    /**
     * Created when the class loads, so every caller shares one ICEHttpHelper.
     */
    private static final HttpTool instance = new HttpTool();
    private final ICEHttpHelper httpHelper = new ICEHttpHelper();

    public static HttpTool getInstance() {
        return instance;
    }

    private HttpTool() {
    }

    /**
     * GET 请求
     */
    public ICEHttpReturnBean callToMyGet(String url, ICELinkedMap<String, String> params) {
        ICEHttpReturnBean checkBean = onCheckCall(url);
        if (checkBean != null) {
            return checkBean;
        }
        // Headers are built per call, so a token changed after login is used at once.
        return httpHelper.executeHttpGet(url, getHeads(), params);
    }

    /**
     * 上传文件
     */
    public ICEHttpReturnBean callToMyUploadFile(String url, File file, String fieldName, String mimeType) {
        ICEHttpReturnBean checkBean = onCheckCall(url);
        if (checkBean != null) {
            return checkBean;
        }
        // Same check and headers as the GET, so an upload is never attempted offline or without a
        // token.
        return httpHelper.uploadFile(url, getHeads(), file, fieldName, mimeType);
    }

    /**
     * 连接数据推送
     */
    public WebSocket callPushWebSocket(WebSocketListener listener) {
        // The header value is "Bearer " followed by the cached token, even when that token is
        // empty.
        return httpHelper.executeWebSocket(ServerVersion.getServers(ServerVersion.SERVER_WEB_SOCKET), getHeads(), listener);
    }

    /**
     * Answers 1000 without a connected network and 1001 without a cached token; null when the
     * request may go out.
     */
    private ICEHttpReturnBean onCheckCall(String url) {
        int code;
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The network is checked before the token, so a device both offline and logged out gets
        // 1000.
        if (info == null || !info.isConnected()) {
            code = CALL_NOT_NET;
        } else if (TextUtils.isEmpty(MyApplication.getCacheData().getToken())) {
            code = CALL_NOT_TOKEN;
        } else {
            return null;
        }
        // Only url and code are set, and the body stays null.
        ICEHttpReturnBean bean = new ICEHttpReturnBean();
        bean.setUrl(url);
        bean.setCode(code);
        return bean;
    }

    private ICELinkedMap<String, String> getHeads() {
        ICELinkedMap<String, String> heads = new ICELinkedMap<>();
        // For a token abc the header value is "Bearer abc".
        heads.put("Authorization", "Bearer " + MyApplication.getCacheData().getToken());
        return heads;
    }
}

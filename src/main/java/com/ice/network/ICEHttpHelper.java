/*
 * Wraps an OkHttp client for blocking GET, form POST, form PUT, JSON POST and multipart upload
 * calls, and for opening a WebSocket. Each request method builds the request from the URL and the
 * optional headers, then runs it on the calling thread. It fills an ICEHttpReturnBean with the
 * URL, a method code, the headers, the parameters where given, the status code and the body text.
 * An I/O failure is not thrown: instead the bean gets code 0 and the exception text as its body.
 * One constructor makes the client per instance, and every call shares it.
 */
package com.ice.network;

import com.ice.bean.ICEHttpReturnBean;
import com.ice.bean.ICELinkedMap;
import com.ice.bean.ICEMethod;
import com.ice.debug.ICELog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ICEHttpHelper {
    /**
     * 日志标签
     */
    private static final String TAG = "HttpHelper";
    /**
     * 请求方法
     */
    public static final String POST
            = "post", GET
            = "get", JSON
            = "json";
    /**
     * 图片类型
     */
    public static final String TYPE_IMAGE
            = "image/jpeg", TYPE_VIDEO
            = "video/*";

    /**
     * http请求调用者
     */
    private OkHttpClient httpClient;

    /**
     * Uses OkHttp's default timeouts and no proxy.
     */
    public ICEHttpHelper() {
        httpClient = new OkHttpClient().newBuilder().build();
    }

    /**
     * All three timeouts are in seconds. For example, 30, 30, 10 gives 30 s read and write limits
     * and a 10 s connect limit.
     */
    public ICEHttpHelper(int readTime, int writeTime, int connectTime) {
        httpClient = new OkHttpClient().newBuilder()
                .readTimeout(readTime, TimeUnit.SECONDS)
                .writeTimeout(writeTime, TimeUnit.SECONDS)
                .connectTimeout(connectTime, TimeUnit.SECONDS)
                .build();
    }

    public ICEHttpHelper(int readTime, int writeTime, int connectTime, String hostName, int port) {
        // Routes every request through an HTTP proxy at hostName:port. InetSocketAddress tries to
        // resolve the host name here, when the helper is constructed.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostName, port));
        httpClient = new OkHttpClient().newBuilder()
                .readTimeout(readTime, TimeUnit.SECONDS)
                .writeTimeout(writeTime, TimeUnit.SECONDS)
                .connectTimeout(connectTime, TimeUnit.SECONDS)
                .proxy(proxy)
                .build();
    }

    /**
     * 执行get请求
     *
     * @param urlString 访问地址
     * @param heads     请求头
     * @param params    请求参数
     * @return 请求结果
     */
    public ICEHttpReturnBean executeHttpGet(String urlString, ICELinkedMap<String, String> heads, ICELinkedMap<String, String> params) {
        // Parameters go into the query string, so the requested URL is the base plus text such as
        // ?a=1&b=2, or the bare URL when params is null or empty.
        String params_str = getParameterToString(params);
        Request.Builder request = new Request.Builder();
        ICELog.i(TAG, "连接服务器地址：" + urlString + params_str);
        request.get().url(urlString + params_str);
        //加载请求头
        if (heads != null) {
            for (String head : heads.keySet()) {
                ICELog.i(TAG, "head==>name:" + head + ",value:" + heads.get(head));
                // header() replaces any earlier value with the same name. Each map key gives one
                // header, in the map's iteration order.
                request.header(head, heads.get(head));
            }
        }
        //请求连接
        Request requestBulid = request.build();

        // The bean is given the base URL without the query string, together with the params map.
        ICEHttpReturnBean iceHttpReturnBean = new ICEHttpReturnBean();
        iceHttpReturnBean.setUrl(urlString);
        // Method codes used in this class: GET, POST for form POST and PUT, JSON for JSON and upload.
        iceHttpReturnBean.setMethod(ICEMethod.GET);
        iceHttpReturnBean.setHeads(heads);
        iceHttpReturnBean.setParams(params);

        //请求返回
        Response httpResponse;
        try {
            // execute() blocks the calling thread until the response arrives, and string() then
            // reads the whole body into memory. On Android this must therefore run off the main
            // thread.
            httpResponse = httpClient.newCall(requestBulid).execute();
            String getBack = httpResponse.body().string();
            ICELog.i(TAG, "返回代码：" + httpResponse.code());
            ICELog.i(TAG, "返回值：" + getBack);

            // Any HTTP status, including 4xx and 5xx, is returned as a normal result; only I/O
            // failures take the catch branch.
            iceHttpReturnBean.setCode(httpResponse.code());
            iceHttpReturnBean.setBody(getBack);
            return iceHttpReturnBean;
        } catch (IOException e) {
            ICELog.e(TAG, "get请求错误：" + e.toString());
            e.printStackTrace();

            // No real HTTP status is 0, so code 0 marks a transport failure. The body then holds
            // the exception text instead of server output.
            iceHttpReturnBean.setCode(0);
            iceHttpReturnBean.setBody(e.toString());
            return iceHttpReturnBean;
        }
    }


    /**
     * 执行post请求
     *
     * @param urlString 访问地址
     * @param heads     请求头
     * @param params    请求参数
     * @return 请求结果
     */
    public ICEHttpReturnBean executeHttpPost(String urlString, ICELinkedMap<String, String> heads, ICELinkedMap<String, String> params) {
        Request.Builder request = new Request.Builder();
        ICELog.i(TAG, "连接服务器地址：" + urlString);
        request.url(urlString);
        //加载请求头
        if (heads != null) {
            for (String head : heads.keySet()) {
                ICELog.i(TAG, "head==>name:" + head + ",value:" + heads.get(head));
                request.header(head, heads.get(head));
            }
        }
        //加载请求参数
        FormBody.Builder form = new FormBody.Builder();
        // params must be non-null here, unlike heads, because its keys are read without a check.
        // Each entry becomes one form field, URL-encoded by FormBody.
        for (String param : params.keySet()) {
            ICELog.i(TAG, "param==>name:" + param + ",value:" + params.get(param));
            form.add(param, params.get(param));
        }
        //请求连接
        request.post(form.build());
        Request requestBulid = request.build();


        ICEHttpReturnBean iceHttpReturnBean = new ICEHttpReturnBean();
        iceHttpReturnBean.setUrl(urlString);
        iceHttpReturnBean.setMethod(ICEMethod.POST);
        iceHttpReturnBean.setHeads(heads);
        iceHttpReturnBean.setParams(params);

        //请求返回
        Response httpResponse;
        try {
            httpResponse = httpClient.newCall(requestBulid).execute();
            String getBack = httpResponse.body().string();
            ICELog.i(TAG, "返回代码：" + httpResponse.code());
            ICELog.i(TAG, "返回值：" + getBack);

            iceHttpReturnBean.setCode(httpResponse.code());
            iceHttpReturnBean.setBody(getBack);
            return iceHttpReturnBean;
        } catch (IOException e) {
            ICELog.e(TAG, "post请求错误：" + e.toString());
            e.printStackTrace();

            iceHttpReturnBean.setCode(0);
            iceHttpReturnBean.setBody(e.toString());
            return iceHttpReturnBean;
        }
    }


    /**
     * 执行Json请求
     *
     * @param urlString 访问地址
     * @param heads     请求头
     * @param json      请求参数(Json格式)
     * @return 请求结果
     */
    public ICEHttpReturnBean executeHttpJson(String urlString, ICELinkedMap<String, String> heads, String json) {
        Request.Builder request = new Request.Builder();
        ICELog.i(TAG, "连接服务器地址：" + urlString);
        request.url(urlString);
        //加载请求头
        if (heads != null) {
            for (String head : heads.keySet()) {
                ICELog.i(TAG, "head==>name:" + head + ",value:" + heads.get(head));
                request.header(head, heads.get(head));
            }
        }
        //加载请求参数
        ICELog.i(TAG, "json==>" + json);
        // The JSON text is sent exactly as given, as a UTF-8 body of type application/json; it is
        // not parsed or checked here.
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8"));
        request.post(body);
        //请求连接
        Request requestBulid = request.build();


        ICEHttpReturnBean iceHttpReturnBean = new ICEHttpReturnBean();
        iceHttpReturnBean.setUrl(urlString);
        iceHttpReturnBean.setMethod(ICEMethod.JSON);
        iceHttpReturnBean.setHeads(heads);
        // Unlike the form methods, this bean gets the raw JSON string as its params.
        iceHttpReturnBean.setParams(json);

        Response httpResponse;
        try {
            httpResponse = httpClient.newCall(requestBulid).execute();
            String getBack = httpResponse.body().string();
            ICELog.i(TAG, "返回代码：" + httpResponse.code());
            ICELog.i(TAG, "返回值：" + getBack);

            iceHttpReturnBean.setCode(httpResponse.code());
            iceHttpReturnBean.setBody(getBack);
            return iceHttpReturnBean;
        } catch (IOException e) {
            ICELog.e(TAG, "json请求错误：" + e.toString());

            iceHttpReturnBean.setCode(0);
            iceHttpReturnBean.setBody(e.toString());

            e.printStackTrace();
            return iceHttpReturnBean;
        }
    }


    /**
     * 执行Put请求
     *
     * @param urlString 访问地址
     * @param heads     请求头
     * @param params    请求参数
     * @return 请求结果
     */
    public ICEHttpReturnBean executeHttpPut(String urlString, ICELinkedMap<String, String> heads, ICELinkedMap<String, String> params) {
        Request.Builder request = new Request.Builder();
        ICELog.i(TAG, "连接服务器地址：" + urlString);
        request.url(urlString);
        //加载请求头
        if (heads != null) {
            for (String head : heads.keySet()) {
                ICELog.i(TAG, "head==>name:" + head + ",value:" + heads.get(head));
                request.header(head, heads.get(head));
            }
        }
        //加载请求参数
        FormBody.Builder form = new FormBody.Builder();
        // Builds the same form encoding as executeHttpPost, but the request is sent with the PUT
        // method.
        for (String param : params.keySet()) {
            ICELog.i(TAG, "param==>name:" + param + ",value:" + params.get(param));
            form.add(param, params.get(param));
        }
        //请求连接
        request.put(form.build());
        Request requestBulid = request.build();


        ICEHttpReturnBean iceHttpReturnBean = new ICEHttpReturnBean();
        iceHttpReturnBean.setUrl(urlString);
        // Records the same code as POST, so the bean cannot tell PUT from POST.
        iceHttpReturnBean.setMethod(ICEMethod.POST);
        iceHttpReturnBean.setHeads(heads);
        iceHttpReturnBean.setParams(params);

        //请求返回
        Response httpResponse;
        try {
            httpResponse = httpClient.newCall(requestBulid).execute();
            String getBack = httpResponse.body().string();
            ICELog.i(TAG, "返回代码：" + httpResponse.code());
            ICELog.i(TAG, "返回值：" + getBack);

            iceHttpReturnBean.setCode(httpResponse.code());
            iceHttpReturnBean.setBody(getBack);
            return iceHttpReturnBean;
        } catch (IOException e) {
            ICELog.e(TAG, "post请求错误：" + e.toString());
            e.printStackTrace();

            iceHttpReturnBean.setCode(0);
            iceHttpReturnBean.setBody(e.toString());
            return iceHttpReturnBean;
        }
    }


    /**
     * 上传文件
     *
     * @param urlString 链接地址
     * @param heads     请求头
     * @param fileObj   文件
     * @param params    参数名
     * @param Type      文件类型
     * @return 返回信息
     */
    public ICEHttpReturnBean uploadFile(String urlString, ICELinkedMap<String, String> heads, File fileObj, String params, String Type) {
        // Sends one multipart/form-data part. Its field name is the params argument, its file name
        // is fileObj's name, and its content type comes from Type, such as TYPE_IMAGE or
        // TYPE_VIDEO.
        Request.Builder request = new Request.Builder();
        ICELog.i(TAG, "连接服务器地址：" + urlString);
        request.url(urlString);
        //加载请求头
        if (heads != null) {
            for (String head : heads.keySet()) {
                ICELog.i(TAG, "head==>name:" + head + ",value:" + heads.get(head));
                request.header(head, heads.get(head));
            }
        }
        //加载上传图片
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(params, fileObj.getName(),
                        RequestBody.create(fileObj, MediaType.parse(Type)))
                .build();
        //请求连接
        request.post(requestBody);
        Request requestBulid = request.build();


        ICEHttpReturnBean iceHttpReturnBean = new ICEHttpReturnBean();
        iceHttpReturnBean.setUrl(urlString);
        iceHttpReturnBean.setMethod(ICEMethod.JSON);
        // No params are recorded on the bean for uploads.
        iceHttpReturnBean.setHeads(heads);

        //请求返回
        Response httpResponse;
        try {
            // The file is read from disk while the request body is written. A missing or
            // unreadable file therefore shows up as an IOException here and yields code 0.
            httpResponse = httpClient.newCall(requestBulid).execute();
            String getBack = httpResponse.body().string();
            ICELog.i(TAG, "返回代码：" + httpResponse.code());
            ICELog.i(TAG, "返回值：" + getBack);

            iceHttpReturnBean.setCode(httpResponse.code());
            iceHttpReturnBean.setBody(getBack);
            return iceHttpReturnBean;
        } catch (IOException e) {
            ICELog.e(TAG, "上传图片请求错误：" + e.toString());
            iceHttpReturnBean.setCode(0);
            iceHttpReturnBean.setBody(e.toString());
            e.printStackTrace();
            return iceHttpReturnBean;
        }
    }


    /**
     * 执行WebSocket连接
     *
     * @param urlString 访问地址
     * @param heads     请求头
     * @param listener  WebSocket监听
     * @return 接口
     */
    public WebSocket executeWebSocket(String urlString, ICELinkedMap<String, String> heads, WebSocketListener listener) {
        // newWebSocket returns at once and connects in the background. Open, message and failure
        // events arrive through the listener instead of a return value.
        Request.Builder request = new Request.Builder();
        request.url(urlString);
        //加载请求头
        if (heads != null) {
            for (String head : heads.keySet()) {
                ICELog.i(TAG, "head==>name:" + head + ",value:" + heads.get(head));
                request.header(head, heads.get(head));
            }
        }
        Request requestBulid = request.build();
        //请求返回
        return httpClient.newWebSocket(requestBulid, listener);
    }


    /**
     * 组合参数
     *
     * @param params 请求参数
     * @return 返回字符串
     */
    private String getParameterToString(ICELinkedMap<String, String> params) {
        String paramlist;
        // An empty map counts as no parameters, so no lone question mark is added to the URL.
        if (params != null && !params.keySet().isEmpty()) {
            StringBuffer paramStr = new StringBuffer();
            for (String param : params.keySet()) {
                paramStr.append(param).append("=").append(params.get(param)).append("&");
            }
            // Drops the trailing ampersand. For a=1 and b=2, the buffer a=1&b=2& becomes a=1&b=2,
            // and the method returns ?a=1&b=2.
            paramStr = new StringBuffer(paramStr.substring(0, paramStr.length() - 1));
            paramlist = "?" + paramStr;
            ICELog.i(TAG, "params：" + paramlist);
        } else
            paramlist = "";
        return paramlist;
    }
}

/*
 * Tests ApiTool.isApiRunNormally, which throws ApiException for a failed ApiBean, and the early
 * answers that OrderApi calls get from HttpTool. check turns the throw into a return value, null
 * meaning the bean passed, and assertError compares the exception's code and message. The second
 * test changes the shadow network state and the cached token so that each call stops at a
 * different check.
 */
package com.selraro.whale.appmanage.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.bean.ApiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StoreServer;

/**
 * Job 16: ApiTool's mapping of HTTP and API codes to messages, and the codes HttpTool answers
 * without sending a request.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiToolTest {

    private static ApiException check(ApiBean<?> bean) {
        try {
            ApiTool.isApiRunNormally(bean);
            return null;
        } catch (ApiException e) {
            return e;
        }
    }

    private static void assertError(int code, String message, ApiBean<?> bean) {
        ApiException e = check(bean);
        assertEquals(code, e.getCode());
        assertEquals(message, e.getMessage());
    }

    @Test
    public void codesMapToMessages() {
        // A null bean is expected to give code -9999 with the unknown-error message.
        assertError(-9999, "未知错误", null);
        ApiBean<String> bean = new ApiBean<>(ApiTool.TAG_SYSTEM_UPLOAD_IMAGE, "");
        bean.setCode(12);
        bean.setMessage("server text");
        // The code stays 12 throughout, but the message depends on the status: with 424 or 200 the
        // server's text is kept, while 426 replaces it with a fixed text.
        bean.setHttp(424);
        assertError(12, "server text", bean);
        bean.setHttp(426);
        assertError(12, "用户名或密码错误", bean);
        bean.setHttp(200);
        assertError(12, "server text", bean);
        // Only API_SUCCESS as the code lets the check pass, here with status 200.
        bean.setCode(BaseApi.API_SUCCESS);
        assertNull(check(bean));
    }

    @Test
    public void noNetworkNoLoginAndRefusedCallsThroughOrderApi() {
        StoreServer.get();
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        OrderApi api = new OrderApi();
        // A non-empty token is set so the first call can only be stopped by the network check.
        MyApplication.getCacheData().setToken("tk-shop-1001");
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With the network disconnected, the call is answered with 1000 before any token check or
        // request.
        assertError(1000, "网络未连接，请检查网络", api.getOrderNumber());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a sent request would have got the server's 401, not 1001
        MyApplication.getCacheData().setToken("");
        assertError(1001, "登录信息已失效，请重新登录", api.getPickNumber());
        // An unknown token passes the local check, so the request reaches the stub server, whose
        // 401 comes back as the code and in the message.
        MyApplication.getCacheData().setToken("tk-unknown");
        assertError(401, "服务器调用失败:401", api.getPickNumber());
    }
}

/*
 * Bridges the web page in the app's WebView to native code. The page calls these methods on a
 * WebView background thread. Screen work (scan, image or video pick and upload, dialing, video
 * playback, background-run settings, quitting) becomes a tagged MessageEventBean on EventBus for
 * subscribers to handle. Login and logout change the session directly: saveSession writes the same
 * eight values to the in-memory cache and to the preferences, then the push connection is opened
 * or closed. Version checks go straight to MainService.
 */
package com.selraro.whale.appmanage.util;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ice.util.ICEPreferences;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.bean.MessageEventBean;
import com.selraro.whale.appmanage.bean.SoundConfigBean;
import com.selraro.whale.appmanage.service.main.MainService;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 调用原生的接口, added to MainActivity's WebView as "AndroidInterface". The page calls these
 * on a background thread; what needs the screen goes to MainActivity's subscribers by EventBus.
 */
public class JsInterface {
    /**
     * 扫码, the result comes back as onAndroidScan(key, code)
     */
    @JavascriptInterface
    public void scan(String key) {
        // The tag string is the only thing that routes the event, so it must match the
        // subscriber's tag exactly; key travels as the payload so the scan result can be matched
        // to it.
        EventBus.getDefault().post(new MessageEventBean<>("tag_scan", key));
    }

    /**
     * 选择图片并上传, the result comes back as onAndroidChooseImage(data)
     */
    @JavascriptInterface
    public void chooseImage() {
        // An empty string is posted as the payload because the event needs a value but the tag
        // alone carries the request.
        EventBus.getDefault().post(new MessageEventBean<>("tag_get_image_to_upload", ""));
    }

    /**
     * 选择视频并上传, the result comes back as onAndroidChooseVideo(data)
     */
    @JavascriptInterface
    public void chooseVideo() {
        EventBus.getDefault().post(new MessageEventBean<>("tag_get_video_to_upload", ""));
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        EventBus.getDefault().post(new MessageEventBean<>("tag_call_phone", phone));
    }

    /**
     * 播放视频
     */
    @JavascriptInterface
    public void playVideo(String url) {
        EventBus.getDefault().post(new MessageEventBean<>("tag_play_video", url));
    }

    /**
     * 打开后台运行设置
     */
    @JavascriptInterface
    public void residentOptimization() {
        EventBus.getDefault().post(new MessageEventBean<>("tag_resident_optimization", ""));
    }

    /**
     * 退出应用 (twice within 3 s)
     */
    @JavascriptInterface
    public void quitApp() {
        EventBus.getDefault().post(new MessageEventBean<>("tag_quit_app", ""));
    }

    /**
     * 登录: a JSON object with token, type, pickMode, isReview, nickName, userId, shopId,
     * tenantId and the sound settings (SoundConfigBean's fields, those missing stay 1)
     */
    @JavascriptInterface
    public void login(String json) {
        // A string that is not JSON, or JSON that is not an object, throws here, before the cache
        // or the preferences are touched.
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        // Missing or JSON-null fields fall back through JsonHelper to "" or 0, the same values
        // logout writes. For example {"token":"t"} stores token "t", type 0 and userId "".
        saveSession(JsonHelper.getJsonString(data.get("token")), JsonHelper.getJsonInt(data.get("type")),
                JsonHelper.getJsonInt(data.get("pickMode")), JsonHelper.getJsonInt(data.get("isReview")),
                JsonHelper.getJsonString(data.get("nickName")), JsonHelper.getJsonString(data.get("userId")),
                JsonHelper.getJsonString(data.get("shopId")), JsonHelper.getJsonString(data.get("tenantId")));
        // Gson maps the whole login object onto SoundConfigBean, so the session fields sit beside
        // the sound fields and only names the bean declares are read.
        MyApplication.getCacheData().setSoundConfig(new Gson().fromJson(data, SoundConfigBean.class));
        // The session is stored first, so the cache already holds the new token and ids when
        // connectPush runs.
        MainService.getInstance().connectPush();
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        // Clears every session value with the same defaults a missing login field gets, so a later
        // restore from the preferences sees a logged-out state. The sound config is left as it
        // was.
        saveSession("", 0, 0, 0, "", "", "", "");
        MainService.getInstance().disconnectPush();
    }

    /**
     * 检查更新
     */
    @JavascriptInterface
    public void checkVersion() {
        MainService.getInstance().getAppVersion();
    }

    /**
     * Session into the cache and into the preferences MainService.onTaskRemoved reads back.
     */
    private void saveSession(String token, int type, int pickMode, int isReview, String nickName,
                             String userId, String shopId, String tenantId) {
        // The cache and the preferences get the same eight values. A new session field must be
        // added to both halves and to whatever reads the keys back.
        MyApplication.getCacheData().setToken(token);
        MyApplication.getCacheData().setType(type);
        MyApplication.getCacheData().setPickMode(pickMode);
        MyApplication.getCacheData().setIsReview(isReview);
        MyApplication.getCacheData().setNickName(nickName);
        MyApplication.getCacheData().setUserId(userId);
        MyApplication.getCacheData().setShopId(shopId);
        MyApplication.getCacheData().setTenantId(tenantId);

        ICEPreferences preferences = new ICEPreferences();
        preferences.setData("data_token", token);
        preferences.setData("data_type", type);
        preferences.setData("data_pick_mode", pickMode);
        preferences.setData("data_is_review", isReview);
        preferences.setData("data_nickName", nickName);
        preferences.setData("data_userId", userId);
        preferences.setData("data_shopId", shopId);
        preferences.setData("data_tenantId", tenantId);
        // Called once, after all eight setData calls.
        preferences.saveData();
    }
}

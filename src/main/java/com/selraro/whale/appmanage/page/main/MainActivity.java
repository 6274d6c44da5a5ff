/*
 * Main screen that hosts the H5 web app in a WebView and bridges it to native features. While
 * started, it listens on the default EventBus for tagged MessageEventBean events asking for
 * scanning, image or video picking, phone calls, video playback, agreement and quit handling; each
 * handler checks permissions where needed, runs the native action and reports back by evaluating
 * onAndroid-prefixed JavaScript functions in the page. Picked files go through MainPresenter for a
 * size check and upload, and its success callbacks hand the server data to the page. It also
 * starts MainService in the form the SDK level requires.
 */
package com.selraro.whale.appmanage.page.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;

import com.ice.debug.ICELog;
import com.ice.util.ICEDate;
import com.ice.util.ICEDevicePermission;
import com.ice.util.ICEPreferences;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.bean.AppVersionBean;
import com.selraro.whale.appmanage.bean.MessageEventBean;
import com.selraro.whale.appmanage.databinding.ActivityMainBinding;
import com.selraro.whale.appmanage.page.BaseActivity;
import com.selraro.whale.appmanage.page.ScanActivity;
import com.selraro.whale.appmanage.page.player.PlayerActivity;
import com.selraro.whale.appmanage.service.main.MainService;
import com.selraro.whale.appmanage.util.AliveHelper;
import com.selraro.whale.appmanage.util.JsInterface;
import com.selraro.whale.appmanage.util.ServerVersion;
import com.selraro.whale.appmanage.util.ToolUtil;
import com.selraro.whale.appmanage.util.UpdateHelper;
import com.selraro.whale.appmanage.widget.AgreementView;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends BaseActivity<MainPresenter> implements MainContract.View {
    private ActivityMainBinding binding;

    /**
     * Launchers for ScanActivity and the image and video pickers; registered in setOnListener and
     * launched from the EventBus handlers once permission is granted.
     */
    private ActivityResultLauncher<Intent> scanResult;
    private ActivityResultLauncher<Intent> imageResult;
    private ActivityResultLauncher<Intent> videoResult;

    /**
     * Guards the one-time agreement check in onPageFinished; it turns false only after the
     * agreement view has been shown.
     */
    private boolean isFirstLoad = true;
    /**
     * Timestamp of the last unconfirmed quit request, starting at 0; onEventQuitApp compares new
     * requests against it.
     */
    private long lastQuitAPPDate = 0;
    /**
     * Key received with the scan request and sent back to the page as the first argument of
     * onAndroidScan, next to the decoded code.
     */
    private String scanKey;

    @Override
    protected void onBaseInitialization() {
        // Below Android O a plain service start is used; from O on the service starts in the
        // foreground, and on SDK 34 and above only after both foreground-service-type permissions
        // are granted, so a denial leaves MainService not started.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            startService(new Intent(this, MainService.class));
        }else{
            //表示启动的是前台服务
            Intent intent = new Intent(this, MainService.class);
            if(Build.VERSION.SDK_INT >= 34){
                intent.putExtra("android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE", ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING | ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);

                ICEDevicePermission devicePermission = new ICEDevicePermission();
                devicePermission.onRequestPermission(this, new ICEDevicePermission.ICEPermissionListener() {
                    @Override
                    public void onGranted(List<String> grantedPermissionList, boolean all) {
                        startForegroundService(intent);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissionList, boolean never) {
                    }
                }, Manifest.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING, Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
            }else{
                startForegroundService(intent);
            }
        }

        // The exemption is requested only on M and later and only when it is not already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!AliveHelper.isIgnoringBatteryOptimizations()){
                AliveHelper.requestIgnoreBatteryOptimizations(this);
            }
        }

        WebSettings webSettings = binding.vWvH5App.getSettings();
        //设置WebView支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        //允许WebView使用DOM Storage
        webSettings.setDomStorageEnabled(true);
        //设置支持访问本地文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        //HTTPS页面不加载HTTP内容，防止不安全的脚本调用本地接口
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //替换掉WebView中"wv"关键字改变User-Agent字符串, 如果 H5 不接受，可以更换谷歌内核的 user-agent
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.127 Mobile Safari/537.36");
        binding.vWvH5App.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The data_agreement preference defaults to true, so on the first launch the
                // agreement view appears once and false is saved; on later launches isFirstLoad
                // stays true but the stored false skips the view.
                if (isFirstLoad){
                    ICEPreferences preferences = new ICEPreferences();
                    if(preferences.getData("data_agreement", true)){
                        new AgreementView().show();
                        isFirstLoad = false;
                        //防止重复显示
                        preferences.setData("data_agreement", false);
                        preferences.saveData();
                    }
                }
            }
        });
        binding.vWvH5App.addJavascriptInterface(new JsInterface(), "AndroidInterface");
        // The current timestamp is appended as the t query parameter so every launch requests a
        // distinct URL.
        binding.vWvH5App.loadUrl(ServerVersion.getServers(ServerVersion.SERVER_WEB) + "?t=" + new ICEDate().getTimestamp());
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void setOnListener() {
        // Result launchers must be registered before the activity is started, which is why all
        // three are created during initialization and not in the event handlers.
        scanResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            switch (result.getResultCode()){
                case Activity.RESULT_OK: {
                    Intent data = result.getData();
                    // Receives the key stored by onEventScan together with the decoded code; a
                    // cancelled scan falls to the empty branch and the page receives nothing.
                    String code = data.getStringExtra(ScanActivity.TAG_CODE);
                    // 参数转义为JS字符串字面量，避免扫码内容注入脚本
                    String javaScript = "onAndroidScan(" + JSONObject.quote(scanKey) + "," + JSONObject.quote(code) + ")";
                    ICELog.i("调用JS方法", javaScript);
                    binding.vWvH5App.evaluateJavascript(javaScript, value -> {});
                    break;
                }
                case Activity.RESULT_CANCELED:
                default:
                    break;
            }
        });

        imageResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            switch (result.getResultCode()){
                case Activity.RESULT_OK: {
                    Intent data = result.getData();
                    Uri uri = data.getData();
                    // The size limit is checked before any upload; only within the limit is the
                    // loading dialog shown, and it stays up until uploadImageSuccess or an onFail
                    // call dismisses it.
                    boolean isExceedSize = getPresenter().isExceedSize("image/jpeg", uri);
                    if(!isExceedSize){
                        showLoading();
                        try {
                            getPresenter().uploadImage(uri);
                        } catch (IOException e) {
                            // onFail dismisses the loading dialog and shows the exception text.
                            onFail(e);
                        }
                    }else{
                        Toast.makeText(this, "文件超出大小限制", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case Activity.RESULT_CANCELED:
                default:
                    break;
            }
        });

        videoResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            switch (result.getResultCode()){
                case Activity.RESULT_OK: {
                    Intent data = result.getData();
                    Uri uri = data.getData();
                    boolean isExceedSize = getPresenter().isExceedSize("video/*", uri);
                    if(!isExceedSize){
                        showLoading();
                        try {
                            getPresenter().uploadVideo(uri);
                        } catch (IOException e) {
                            onFail(e);
                        }
                    }else{
                        Toast.makeText(this, "文件超出大小限制", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case Activity.RESULT_CANCELED:
                default:
                    break;
            }
        });

        binding.vWvH5App.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // webview调试
                ICELog.d("WebView", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                // Returning true marks the console message as handled, so this log line is its
                // only record.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStart and onStop, so events posted while the screen is
        // stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setLayoutId() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
    }

    @Override
    public void onBackPressed() {
        ICELog.i("调用JS方法", "onAndroidButtonReturn()");
        binding.vWvH5App.evaluateJavascript("onAndroidButtonReturn()", value -> {});
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAppVersion(MessageEventBean<AppVersionBean> event){
        if("tag_app_version".equals(event.getTag())){
            AppVersionBean data = event.getData();
            UpdateHelper.update(this, data, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResidentOptimization(MessageEventBean<String> event){
        if("tag_resident_optimization".equals(event.getTag())){
            AliveHelper.goToVendorOptimization(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetImageToUpload(MessageEventBean<String> event) {
        if ("tag_get_image_to_upload".equals(event.getTag())) {
            // The picker is launched only after READ_MEDIA_IMAGES is granted; a denial shows a
            // toast and nothing is sent to the page.
            ICEDevicePermission devicePermission = new ICEDevicePermission();
            devicePermission.onRequestPermission(this, new ICEDevicePermission.ICEPermissionListener() {
                @Override
                public void onGranted(List<String> grantedPermissionList, boolean all) {
                    Intent image = new Intent(Intent.ACTION_PICK);
                    image.setType("image/*");
                    imageResult.launch(image);
                }

                @Override
                public void onDenied(List<String> deniedPermissionList, boolean never) {
                    Toast.makeText(MainActivity.this, R.string.text_error_not_device_auth, Toast.LENGTH_LONG).show();
                }
            }, Manifest.permission.READ_MEDIA_IMAGES);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetVideoToUpload(MessageEventBean<String> event) {
        if ("tag_get_video_to_upload".equals(event.getTag())) {
            ICEDevicePermission devicePermission = new ICEDevicePermission();
            devicePermission.onRequestPermission(this, new ICEDevicePermission.ICEPermissionListener() {
                @Override
                public void onGranted(List<String> grantedPermissionList, boolean all) {
                    Intent video=new Intent(Intent.ACTION_PICK);
                    video.setType("video/*");
                    videoResult.launch(video);
                }

                @Override
                public void onDenied(List<String> deniedPermissionList, boolean never) {
                    Toast.makeText(MainActivity.this, R.string.text_error_not_device_auth, Toast.LENGTH_LONG).show();
                }
            }, Manifest.permission.READ_MEDIA_VIDEO);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScan(MessageEventBean<String> event) {
        if ("tag_scan".equals(event.getTag())) {
            // scanKey is stored before the permission request so the later scan result can send it
            // back to the page.
            scanKey=event.getData();
            ICEDevicePermission devicePermission = new ICEDevicePermission();
            devicePermission.onRequestPermission(this, new ICEDevicePermission.ICEPermissionListener() {
                @Override
                public void onGranted(List<String> grantedPermissionList, boolean all) {
                    Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                    scanResult.launch(intent);
                }

                @Override
                public void onDenied(List<String> deniedPermissionList, boolean never) {
                    Toast.makeText(MainActivity.this, R.string.text_error_not_device_auth, Toast.LENGTH_LONG).show();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCallPhone(MessageEventBean<String> event) {
        if("tag_call_phone".equals(event.getTag())) {
            ICEDevicePermission devicePermission = new ICEDevicePermission();
            devicePermission.onRequestPermission(this, new ICEDevicePermission.ICEPermissionListener() {
                @Override
                public void onGranted(List<String> grantedPermissionList, boolean all) {
                    ToolUtil.showCallPhone(event.getData(), MainActivity.this);
                }

                // A denied CALL_PHONE request is ignored without any message.
                @Override
                public void onDenied(List<String> deniedPermissionList, boolean never) {

                }
            }, Manifest.permission.CALL_PHONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlayVideo(MessageEventBean<String> event) {
        if("tag_play_video".equals(event.getTag())){
            Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
            // The event data is passed unchanged as the URL to play.
            intent.putExtra(PlayerActivity.PARAMS_URL_PLAY, event.getData());
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAgreement(MessageEventBean<String> event) {
        if("tag_agreement".equals(event.getTag())){
            ICELog.i("调用JS方法", "onAndroidAgreement()");
            binding.vWvH5App.evaluateJavascript("onAndroidAgreement()", value -> {});
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPickMessage(MessageEventBean<String> event) {
        if("tag_pick_message".equals(event.getTag())){
            // toJsArgument lets JSON data reach the page as a value and any other text as a quoted
            // string.
            String javaScript = "onAndroidPickMessage(" + toJsArgument(event.getData()) + ")";
            ICELog.i("调用JS方法", javaScript);
            binding.vWvH5App.evaluateJavascript(javaScript, value -> {});
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventQuitApp(MessageEventBean<String> event){
        if("tag_quit_app".equals(event.getTag())){
            ICEDate date = new ICEDate();
            // Two quit requests within 3000 timestamp units of each other close the screen.
            // Example: a request at 10000 is stored and shows the toast; one at 12000 differs by
            // 2000 and finishes; one at 14000 instead differs by 4000, becomes the new stored time
            // and shows the toast again.
            if (date.getTimestamp() - lastQuitAPPDate <= 3000) {
                finish();
            } else {
                lastQuitAPPDate = date.getTimestamp();
                Toast.makeText(this,"再按一次关闭界面",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void uploadImageSuccess(String data) {
        // The loading dialog started by the picker result ends here before the server data goes to
        // onAndroidChooseImage.
        dismissLoading();
        String javaScript = "onAndroidChooseImage(" + toJsArgument(data) + ")";
        ICELog.i("调用JS方法", javaScript);
        binding.vWvH5App.evaluateJavascript(javaScript, value -> {});
    }

    @Override
    public void uploadVideoSuccess(String data) {
        // Ends the loading dialog from the video picker before passing the server data to
        // onAndroidChooseVideo.
        dismissLoading();
        String javaScript = "onAndroidChooseVideo(" + toJsArgument(data) + ")";
        ICELog.i("调用JS方法", javaScript);
        binding.vWvH5App.evaluateJavascript(javaScript, value -> {});
    }

    /**
     * 将数据转换为JS参数：JSON值按JSON重新序列化，其它内容作为JS字符串字面量
     */
    private static String toJsArgument(String data) {
        // Null becomes the JS literal null; blank text returns an empty string, so the call is
        // made with no argument.
        if (data == null || data.trim().isEmpty()) {
            return data == null ? "null" : "";
        }
        try {
            JSONTokener tokener = new JSONTokener(data);
            Object value = tokener.nextValue();
            // The input counts as JSON only when one complete value is followed by nothing but
            // whitespace. Examples: {"a":1} and 42 are re-serialized as they are, a JSON string is
            // quoted again, and {"a":1} tail leaves extra text and falls through to quoting the
            // whole input.
            if (tokener.nextClean() == 0) {
                return value instanceof String ? JSONObject.quote((String) value) : value.toString();
            }
        } catch (JSONException e) {
            // 非JSON内容按字符串处理
        }
        return JSONObject.quote(data);
    }
}

/*
 * Runs as a foreground service that keeps the push socket alive and plays voice prompts about
 * waiting work. init stores the instance for getInstance, posts an ongoing notification and starts
 * a one-thread timer. Every 60 seconds, while a login token is cached, the timer asks the model to
 * check the websocket and runs the regular inspection. The inspection's onComplete reads pick and
 * order counts from the application's cache data and turns them into AudioHelper prompts. Version
 * lookups and APK downloads go through the model and report back through EventBus or an
 * IUpdateHttpService.DownloadCallback. onTaskRemoved reloads the cached session fields from
 * preferences and sets an alarm to start the service again.
 */
package com.selraro.whale.appmanage.service.main;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ice.debug.ICELog;
import com.ice.util.ICEPreferences;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.api.ApiException;
import com.selraro.whale.appmanage.bean.AppVersionBean;
import com.selraro.whale.appmanage.bean.MessageEventBean;
import com.selraro.whale.appmanage.bean.OrderCountBean;
import com.selraro.whale.appmanage.bean.PickCountBean;
import com.selraro.whale.appmanage.service.BaseService;
import com.selraro.whale.appmanage.util.AudioHelper;
import com.selraro.whale.appmanage.util.UpdateHelper;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MainService extends BaseService<MainModel> implements MainContract.Service {
    private static final String TAG = "MainService";
    /**
     * Set only in init, so getInstance returns null until the service has initialized.
     */
    private static MainService service;
    private static final int NOTIFICATION_ID = 753852;
    /**
     * A single worker thread runs the periodic task, so ticks never overlap and never run on the
     * main thread.
     */
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);

    public static MainService getInstance(){
        return service;
    }

    @Override
    protected void init() {
        service = this;
        ICELog.i(TAG,"后台服务运行");
        createForegroundNotification();
        // The first run is 60 seconds after init and then every 60 seconds; with an empty token a
        // tick only logs, so nothing reaches the model before login.
        timer.scheduleAtFixedRate(() -> {
            ICELog.i(TAG,"准备执行定时处理");
            if(!MyApplication.getCacheData().getToken().isEmpty()) {
                mModel.onCheckWebSocket();
                onRegularInspection();
            }
        },60,60, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        // The timer ends with the service; a restarted service starts its own.
        timer.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected MainModel createModule() {
        return new MainModel();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ICELog.i(TAG,"重启后台服务");
        // An explicit intent to this same service class, pinned to this package.
        Intent intentService = new Intent(this.getApplicationContext(), this.getClass());
        intentService.setPackage(this.getPackageName());
        PendingIntent pendingIntent;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_ONE_SHOT lets the intent fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intentService,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intentService,PendingIntent.FLAG_ONE_SHOT);
        }
        AlarmManager alarmManager = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The alarm uses ELAPSED_REALTIME, not the wakeup type, and fires 1000 ms after now
            // even in idle mode; below API 23 no alarm is set.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + 1000, pendingIntent);
        }

        //最近的缓存会丢失
        ICEPreferences preferences = new ICEPreferences();
        // Each field is read back with a default of "" or 0, so a missing key leaves an empty
        // token and the timer ticks then skip their work.
        MyApplication.getCacheData().setToken(preferences.getData("data_token",""));
        MyApplication.getCacheData().setType(preferences.getData("data_type",0));
        MyApplication.getCacheData().setPickMode(preferences.getData("data_pick_mode",0));
        MyApplication.getCacheData().setIsReview(preferences.getData("data_is_review",0));
        MyApplication.getCacheData().setNickName(preferences.getData("data_nickName",""));
        MyApplication.getCacheData().setUserId(preferences.getData("data_userId",""));
        MyApplication.getCacheData().setShopId(preferences.getData("data_shopId",""));
        MyApplication.getCacheData().setTenantId(preferences.getData("data_tenantId",""));

        //重新连接服务
        mModel.onCheckWebSocket();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void connectPush() {
        // The existing connection is torn down before a new one is opened.
        mModel.onDisconnectWebSocket();
        mModel.onWebSocket();
    }

    @Override
    public void disconnectPush() {
        mModel.onDisconnectWebSocket();
    }

    @Override
    public void getAppVersion(){
        mModel.getAppVersionData(new DisposableObserver<AppVersionBean>() {
            @Override
            public void onNext(AppVersionBean bean) {
                // The result only reaches EventBus subscribers under the tag "tag_app_version";
                // the service keeps nothing of it.
                EventBus.getDefault().post(new MessageEventBean<AppVersionBean>("tag_app_version",bean));
            }
            @Override
            public void onError(Throwable e) {
                Toast.makeText(MyApplication.getContext(),e.toString(),Toast.LENGTH_LONG).show();
            }
            @Override
            public void onComplete() { }
        });
    }

    @Override
    public void downloadApk(String url, String path, String name, String md5code, IUpdateHttpService.DownloadCallback callback) {
        //检测文件目录是否存在
        if(path == null || "null".equals(path) || "".equals(path.trim())) {
            // A null path, the literal text "null" or a blank path fails at once: the callback
            // gets an ApiException with code 0, and a toast shows the same text.
            callback.onError(new ApiException(0,"下载内容不可用"));
            Toast.makeText(MyApplication.getContext(), "下载内容不可用", Toast.LENGTH_LONG).show();
        } else {
            File file = new File(path);
            if (!file.exists()) {
                // mkdir creates only the last directory of the path.
                file.mkdir();
            }
            File appFile = new File(path, name);
            //下载
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                callback.onStart();
                mModel.downloadApkData(url, appFile, new DisposableObserver<Long[]>() {
                    @Override
                    public void onNext(Long[] values) {
                        // The model emits two-element arrays; index 0 and index 1 go to
                        // onProgress's first and second arguments in that order.
                        callback.onProgress(values[0],values[1]);
                    }
                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                    @Override
                    public void onComplete() {
                        //MD5验证
                        String md5 = UpdateHelper.md5HashCode(appFile.getPath());
                        // An exact match passes, and so does a computed hash equal to "0" plus the
                        // expected code, for example expected "1f…" (31 characters) against
                        // computed "01f…". onSuccess gets the file only after this check.
                        if (md5code.equals(md5) || ("0" + md5code).equals(md5)) {
                            callback.onSuccess(appFile);
                        } else {
                            // On a mismatch the downloaded file stays on disk, and only the error
                            // and a toast are given.
                            callback.onError(new ApiException(0,"MD5验证错误，安装包可能被篡改！"));
                            Toast.makeText(MyApplication.getContext(), "MD5验证错误，安装包可能被篡改！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                callback.onError(new ApiException(0,"没有可用下载控件"));
                Toast.makeText(MyApplication.getContext(), "没有可用下载控件", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onRegularInspection(){
        // The emitted string is ignored; all the work happens in onComplete, after the model's
        // stream has ended.
        mModel.onRegularInspection(new DisposableObserver<String>() {
            @Override
            public void onNext(String result) { }
            @Override
            public void onError(Throwable e) {
                Toast.makeText(MyApplication.getContext(),e.toString(),Toast.LENGTH_LONG).show();
            }
            @Override
            public void onComplete() {
                OrderCountBean orderCount = MyApplication.getCacheData().getOrderCount();
               PickCountBean pickCount = MyApplication.getCacheData().getPickCount();
                // The four pick checks are independent, so one tick can queue several prompts;
                // AudioHelper drops any prompt that is already queued.
                if(pickCount != null){
                    //拣货提示
                    if(pickCount.getTurnCount() > 0 && MyApplication.getCacheData().getType() == 0 && MyApplication.getCacheData().getPickMode() == 1){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_TURN_DS);
                    }
                    if(pickCount.getUnappropriatedCount() > 0 && MyApplication.getCacheData().getPickMode() == 2){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_ROB_DS);
                    }
                    if(pickCount.getPendingCount() > 0 && MyApplication.getCacheData().getType() != 0){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_NEW_DS);
                    }
                    if(pickCount.getReviewCount() > 0 && MyApplication.getCacheData().getType() == 0 && MyApplication.getCacheData().getIsReview() == 1){
                        AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PICK_REVIEW_DS);
                    }
                }
                //订单提示
                if(orderCount != null && MyApplication.getCacheData().getType() == 0 && (orderCount.getNewOrderCount() > 0 || orderCount.getWaitPrepareCount() > 0 || orderCount.getAbnormalCount() > 0)){
                    AudioHelper.getInstance().onPlay(AudioHelper.AUDIO_PENDING_NEW_ORDER);
                }
            }
        });
    }

    private void createForegroundNotification() {
        String channelId = "whale_app_manage";
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "鲸品云移动端";
            NotificationChannel channel = new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setBypassDnd(true);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("服务运行中")
                .setContentText("正在执行后台任务...")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .build();
        // The fixed id means a repeated init replaces the same notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, notification);
    }
}

/*
 * Connects XUpdate to the app. init registers this class as the library's HTTP service. update
 * decides from the server's version record whether to show the update dialog, and download hands
 * the APK transfer to MainService. showUpdate keeps the offered package's MD5 in a static field
 * that download reads later, so showUpdate must run before a download begins. md5HashCode computes
 * a file's MD5 as 32 lowercase hex digits.
 */
package com.selraro.whale.appmanage.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.widget.Toast;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.bean.AppVersionBean;
import com.selraro.whale.appmanage.service.main.MainService;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 版本管理助手
 */
public class UpdateHelper implements IUpdateHttpService {
    private static final String TAG = "UpdateHelper";
    /**
     * Expected package digest from the last shown update; download passes it to MainService, and a
     * later showUpdate overwrites it.
     */
    private static String appMd5;

    public static void init(Application application){
        XUpdate.get()
                .debug(false)
                .setIUpdateHttpService(new UpdateHelper())
                .init(application);
    }

    public static void update(Activity activity, AppVersionBean versionBean, boolean isMsg) {
        // An upgrade type of 0 shows no dialog, any other value shows it, and 2 also makes it
        // forced; isMsg true suppresses the up-to-date toast.
        if (versionBean.getUpgradeType() != 0) {
            showUpdate(activity, versionBean);
        } else if (!isMsg) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 立即更新
     *
     */
    private static void showUpdate(Activity context, AppVersionBean versionBean) {
        appMd5 = versionBean.getMd5Key();
        // The update is never ignorable, and the version code, name, notes and download URL come
        // straight from the server record.
        UpdateEntity updateEntity = new UpdateEntity()
                .setHasUpdate(true)
                .setForce(versionBean.getUpgradeType() == 2)//强制更新
                .setIsIgnorable(false)
                .setVersionCode(versionBean.getInternalVersion())
                .setVersionName(versionBean.getExternalVersion())
                .setUpdateContent(versionBean.getUpgradeExplain()).setDownloadUrl(versionBean.getPackageUrl());

        XUpdate.newBuild(context)
                .promptThemeColor(context.getResources().getColor(R.color.colorAccent))
                .promptButtonTextColor(Color.WHITE)
                .promptTopResId(R.mipmap.bg_update_top)//顶部背景
                .promptWidthRatio(0.7f)//弹框宽度
                .build()
                .update(updateEntity);
    }

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callBack) {

    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callBack) {

    }

    @Override
    public void download(String url, String path, String fileName, DownloadCallback callback) {
        // Relies on appMd5 having been set by showUpdate before XUpdate asks for the download.
        MainService.getInstance().downloadApk(url, path, fileName, appMd5, callback);
    }

    @Override
    public void cancelDownload(String url) {
    }

    /***
     * 获取文件的MD5
     */
    public static String md5HashCode(String filePath) {
        try (InputStream fis = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Reads in 1024-byte chunks so a large APK is hashed without loading the whole file
            // into memory.
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                md.update(buffer, 0, numRead);
            }

            byte[] b = md.digest();
            // The signum 1 keeps the value positive, and toString(16) drops leading zero digits. A
            // digest whose first byte is 0x0a gives 31 hex digits, and the loop below pads it back
            // to 32.
            String value = new BigInteger(1, b).toString(16); //这里把B数组转换成16进制
            while (value.length() < 32) {//不足32位时在前面补0
                value = "0" + value;
            }
            return value;
        } catch (Exception e) {
            // Any failure, such as a missing file or an unavailable algorithm, prints the stack
            // trace and falls through to return an empty string.
            e.printStackTrace();
        }
        return "";
    }
}

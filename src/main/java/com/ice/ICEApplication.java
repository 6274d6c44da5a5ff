/*
 * Keeps the application context in a static field during onCreate, then starts the crash handler.
 * The static version getters read this package's PackageInfo through that context, so they need
 * onCreate to have run first.
 */
package com.ice;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ice.debug.ICECrashHandler;

/**
 * Base application of the library: keeps the application context for the library's static helpers
 * and registers the crash handler.
 */
public class ICEApplication extends Application {
    /**
     * 全局上下文
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the crash handler starts, so getContext() already returns the context by the
        // time init runs.
        context = getApplicationContext();
        // 注册全局异常处理
        ICECrashHandler.getInstance().init();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 获取版本名称
     *
     * @return versionName of this package, "" if it cannot be read
     */
    public static String getVersionString() {
        PackageInfo info = getPackageInfo();
        // A failed lookup gives null here and becomes "" instead of an exception.
        return info == null ? "" : info.versionName;
    }

    /**
     * 获取版本号
     *
     * @return versionCode of this package, 0 if it cannot be read
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flags 0 asks only for the basic package fields. Asking for its own package name
            // should always be found, but NameNotFoundException still maps to null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

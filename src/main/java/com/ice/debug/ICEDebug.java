/*
 * Holds process-wide static debug settings: the debug flag read by ICELog and ICECrashHandler, a
 * reflection class name, and a state string. A null state string tells pages that the state was
 * never set in this process. Debug mode stays on until init() says otherwise.
 */
package com.ice.debug;

import android.app.Activity;
import android.content.Intent;

import com.ice.app.AppManager;

public class ICEDebug {
    private static final String TAG = "ICEDebug";
    /**
     * 是否为调试模式
     */
    private static boolean debug = true;
    /**
     * 状态
     */
    private static String sState;
    /**
     * 反射调用的类名（需要使用类全命）
     */
    private static String reflectClass = "";

    /**
     * 初始化调试模式
     *
     * @param isDebug 是否为调试模式
     */
    public static void init(boolean isDebug) {
        // The flag is assigned before the ICELog call, so if that call is what loads ICELog, the
        // flag ICELog copies already holds the new value.
        debug = isDebug;
        ICELog.i(TAG, "是否启动程序调试：" + debug);
    }

    /**
     * 状态
     *
     * @param string 状态
     */
    public static void setState(String string) {
        sState = string;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 获取反射类
     *
     * @return 反射类名
     */
    public static String getReflectClass() {
        return reflectClass;
    }

    /**
     * 设置反射类名
     *
     * @param sReflectClass 反射类名（需要使用类全命）
     */
    public static void setReflectClass(String sReflectClass) {
        reflectClass = sReflectClass;
    }

    /**
     * 检查状态是否为空，为空时重新启动程序
     *
     * @param activity 当前页面
     * @return 状态是否存在
     */
    public static boolean checkStatusAndCreat(Activity activity) {
        // The marker is set before relaunching, so a repeated call does not restart again. If the
        // package has no launch intent, the marker stays set and true is returned.
        if (sState == null) {
            sState = "Reset";
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                AppManager.getAppManager().AppExit();
                return false;
            }
        }
        return true;
    }

    /**
     * 检查状态是否为空，为空时退出程序
     *
     * @param activity 当前页面
     * @return 状态是否存在
     */
    public static boolean checkStatus(Activity activity) {
        // Unlike checkStatusAndCreat, this leaves the state null, so every later call also
        // finishes its page.
        if (sState == null) {
            activity.finish();
            AppManager.getAppManager().AppExit();
            return false;
        }
        return true;
    }
}

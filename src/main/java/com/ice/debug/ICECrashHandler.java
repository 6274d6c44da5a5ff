/*
 * Replaces the process-wide default uncaught exception handler with a singleton that turns each
 * crash into a text report of device data, app version and stack trace. init() must run first,
 * because it saves the previous default handler and that saved handler decides which branch a
 * crash later takes. In release mode with a saved handler, the report goes to Log. The crash then
 * goes to the OperationListener on a new looper thread, or to the saved handler when no listener
 * is set. Otherwise the report is shown in a dialog on the Activity given to setUpdateActivity, or
 * the app exits through AppManager.
 */
package com.ice.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;

import com.ice.ICEApplication;
import com.ice.R;
import com.ice.app.AppManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ICECrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * 日志标签
     */
    private static final String TAG = "ICECrashHandler";
    /**
     * 单例
     */
    private static ICECrashHandler instance;
    /**
     * 报错信息
     */
    private StringBuilder sReportText = null;
    /**
     * 弹出更新框艾德Activity
     */
    private Activity updateActivity = null;
    /**
     * 开发信息
     */
    private String sDebugCrash;
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * 操作接口
     */
    private OperationListener operationListener;

    private ICECrashHandler() {
    }

    /**
     * Lazy singleton: the instance is created on the first call and returned on every later call.
     */
    public static ICECrashHandler getInstance() {
        if (instance == null)
            instance = new ICECrashHandler();
        return instance;
    }

    /**
     * 初始化方法
     */
    public void init() {
        // 获取系统默认的UncaughtException处理器
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setOperationListener(OperationListener OListener) {
        operationListener = OListener;
    }

    /**
     * 设置弹出更新弹窗的Activity
     *
     * @param setActivity 当前状态Activity
     */
    public void setUpdateActivity(Activity setActivity) {
        // Read only when a crash reaches the dialog branch; if this is null there, that branch
        // exits the app without showing a dialog.
        updateActivity = setActivity;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Captures the full printed stack trace, including causes, as text for the end of the
        // report.
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        sDebugCrash = info.toString();

        sReportText = new StringBuilder();
        // Each report line is a localized label, then a value, then CRLF; the stack trace is
        // appended last with no line break added after it.
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_log)).append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_info_device)).append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_model)).append(android.os.Build.MODEL).append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_device)).append(android.os.Build.DEVICE).append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_product)).append(android.os.Build.PRODUCT).append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_manufacturer)).append(android.os.Build.MANUFACTURER).append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_version)).append(android.os.Build.VERSION.RELEASE).append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_code_version)).append(ICEApplication.getVersionString()).append("(").append(ICEApplication.getVersionCode()).append(")").append("\r\n");
        sReportText.append(ICEApplication.getContext().getResources().getString(R.string.ice_debug_info_crash)).append("\r\n");
        sReportText.append(sDebugCrash);

        // The release path needs both the flag off and a saved handler. If init() found no
        // previous handler, a release build also falls through to the dialog branch.
        if (!ICEDebug.isDebug() && this.mDefaultHandler != null) {
            // Uses Log directly rather than ICELog, because ICELog prints only in debug mode, so
            // the report still reaches logcat here.
            Log.e(TAG, sReportText.toString());
            if (operationListener != null) {
                // The crashing thread may have no Looper, so the listener runs on a fresh thread
                // that prepares one. This lets the listener create handlers or UI that need a
                // Looper, and loop() then blocks and keeps that thread alive.
                new Thread(() -> {
                    try {
                        Looper.prepare();
                        operationListener.onCrashHandling(thread, ex);
                        Looper.loop();
                    } catch (Exception e) {
                        ICELog.e(TAG, e.toString());
                    }
                    Looper.loop();
                }).start();
            } else
                mDefaultHandler.uncaughtException(thread, ex);
        } else {
            ICELog.e(TAG, sReportText.toString());
            // AlertDialog creates a Handler on the thread that builds it, so the dialog is built
            // on a new thread that first prepares its own Looper.
            new Thread(() -> {
                try {
                    Looper.prepare();
                    if (updateActivity == null)
                        AppManager.getAppManager().AppExit();
                    else {
                        // The dialog needs an Activity context, which is why updateActivity is
                        // used here rather than the application context.
                        AlertDialog.Builder builder = new AlertDialog.Builder(updateActivity);
                        builder.setMessage(sReportText);
                        builder.setTitle(ICEApplication.getContext().getResources().getString(R.string.ice_app_crash));
                        //设置确定按钮
                        builder.setPositiveButton(ICEApplication.getContext().getResources().getString(R.string.ice_close), (dialog, which) -> {
                            //关闭dialog
                            dialog.dismiss();
                            // The app exits only when the user taps the close button; until then
                            // the looper keeps this thread waiting.
                            AppManager.getAppManager().AppExit();
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    Looper.loop();
                } catch (Exception e) {
                    ICELog.e(TAG, e.toString());
                }
                Looper.loop();
            }).start();
        }
    }

    /**
     * 自定义操作接口
     */
    public interface OperationListener {
        void onCrashHandling(Thread thread, Throwable ex);

        String onReflectionDebug(String tMessage);
    }

}

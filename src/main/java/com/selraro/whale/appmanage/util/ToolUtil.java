/*
 * Static Android helpers. One checks whether a named service is among the running services.
 * Another places a phone call after a runtime permission grant and a confirmation dialog.
 * showCallPhone builds on onConfirmPrompt, which shows a PromptBoxView and calls the supplied
 * listener only when the user confirms.
 */
package com.selraro.whale.appmanage.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.ice.debug.ICELog;
import com.ice.util.ICEDevicePermission;
import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.widget.PromptBoxView;

import java.util.List;

public class ToolUtil {
    private static final String TAG = "Util";

    public static final String NULL = "null";
    public static final String NONE = "";
    public static final int ZERO = 0;

    /**
     * 判断服务是否开启
     */
    public static boolean isRunService(Context context, String serviceName) {
        //获取ActivityManager
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取正在运行的服务列表
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        // Compares serviceName with each entry's class name, so it must be the fully qualified
        // class name; returns on the first match.
        for (int i = 0; i < runningService.size(); i++) {
            //判断Service是否存活,如果存在返回true
            if (serviceName.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拨打电话
     * @param phone
     * @param context
     */
    public static void showCallPhone(String phone, Context context){
        try {
            new ICEDevicePermission().onRequestPermission(context, new ICEDevicePermission.ICEPermissionListener() {
                @Override
                public void onGranted(List<String> successList, boolean isAllGranted) {
                    // The number is shown inside a colored font tag, and nothing is dialed unless
                    // the user confirms this prompt.
                    Spanned text = Html.fromHtml("确认呼叫<font color='#0076F6'>" + phone + "</font>吗？");
                    onConfirmPrompt(context, text, () -> {
                        Intent intent = new Intent();
                        //直接拨打电话的action
                        intent.setAction(Intent.ACTION_CALL);
                        //用intent启动拨打电话
                        intent.setData(Uri.parse("tel:" + phone.replace("-", ",")));
                        context.startActivity(intent);
                    });
                }

                // A denied permission ends silently, with no dialog and no call.
                @Override
                public void onDenied(List<String> deniedList, boolean isAllDenied) {
                }
            }, Manifest.permission.CALL_PHONE);
        }catch (Exception e){
            // Failures thrown while setting up the permission request are logged instead of
            // reaching the caller.
            ICELog.e(TAG, e.toString());
        }
    }

    /**
     * 提示对话框
     */
    public static void onConfirmPrompt(Context context, CharSequence content, PromptBoxView.OnPromptListener onPromptListener){
        PromptBoxView prompt = new PromptBoxView(context);
        prompt.setContent(MyApplication.getResString(R.string.text_general_dialog_title), content, new PromptBoxView.OnSelectListener() {
            @Override
            public void onCancel() {
                prompt.dismiss();
            }

            @Override
            public void onConfirm() {
                // The caller's action runs before the dialog is dismissed; cancel only dismisses.
                onPromptListener.onConfirm();
                prompt.dismiss();
            }
        }).show();
    }
}

/*
 * Forwards permission requests to XXPermissions, passes its granted and denied callbacks on to an
 * ICEPermissionListener, and opens the system permission settings page.
 */
package com.ice.util;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 类名 : ICEDevicePermission  设备权限管理类
 */
public class ICEDevicePermission {
    public void onRequestPermission(Context context, final ICEPermissionListener icePermissionListener, String... permission) {
        XXPermissions.with(context)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A null listener is allowed; the result is then dropped.
                        if (icePermissionListener != null) {
                            icePermissionListener.onGranted(permissions, all);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (icePermissionListener != null) {
                            icePermissionListener.onDenied(permissions, never);
                        }
                    }
                });
    }
    // 权限赋予监听器
    public interface ICEPermissionListener {
        void onGranted(List<String> permissions, boolean all);
        void onDenied(List<String> permissions, boolean never);
    }

    /**
     * 跳转到系统权限设置页
     *
     * @param activity   活动对象
     * @param permission 权限
     */
    public static void goToPermissionActivity(Activity activity, List<String> permission) {
        // Static, unlike onRequestPermission, which needs an instance to be called.
        XXPermissions.startPermissionActivity(activity, permission);
    }
}

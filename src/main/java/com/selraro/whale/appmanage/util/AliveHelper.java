/*
 * Stateless static helpers. One reads whether this package is exempt from battery optimisation,
 * and the other two open the system screens where the user changes that. Each settings screen is
 * targeted at this package through a package URI on its Intent.
 */
package com.selraro.whale.appmanage.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.selraro.whale.appmanage.MyApplication;

/**
 * 保活助手: the battery-optimisation exemption and the settings page for running in the background.
 */
public class AliveHelper {

    /**
     * 是否已忽略电池优化
     */
    public static boolean isIgnoringBatteryOptimizations() {
        // Needs MyApplication's context to be set first.
        Context context = MyApplication.getContext();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // This PowerManager method exists from API level 23.
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 申请忽略电池优化 (the system's request for this package)
     */
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The "package:" URI names this app, so the system request is about this package only.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Throws ActivityNotFoundException if no activity handles the action on the device.
        activity.startActivity(intent);
    }

    /**
     * 打开后台运行设置 (the app's details page, where the user lets it run in the background)
     */
    public static void goToVendorOptimization(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the same "package:" URI as above, with no fragment.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Throws ActivityNotFoundException if no activity handles the action on the device.
        activity.startActivity(intent);
    }
}

/*
 * Runs the update flow end to end against StoreServer. MainService's version check raises a
 * cancelable prompt on MainActivity, and clicking the button downloads the package and starts the
 * installer through a content Uri. A second, forced update with an MD5 that does not match is then
 * shown directly through UpdateHelper. The test expects a toast, no installer start and the prompt
 * still showing. Both waits poll, because downloads finish off the test thread.
 */
package com.selraro.whale.appmanage.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selraro.whale.appmanage.Await;
import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.selraro.whale.appmanage.MyApplication;
import com.selraro.whale.appmanage.bean.AppVersionBean;
import com.selraro.whale.appmanage.page.main.MainActivity;
import com.selraro.whale.appmanage.util.UpdateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The package served by the stub server; the forced case reuses it so that only the MD5
     * differs.
     */
    private static final String APK = "http://test-server.example:81/files/appmanage-1.0.0.7.apk";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /** Clicks the prompt's update button. */
    private static void clickUpdate(Dialog prompt) {
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible text, so the match depends on that label.
        prompt.getWindow().getDecorView().findViewsWithText(found, "立即升级", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The next package-installer start, null when none. */
    private static Intent nextInstall(Application app) {
        // Drains started activities and discards any that is not an installer. A call therefore
        // consumes earlier starts, and returns null once the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (APK_TYPE.equals(intent.getType())) {
                return intent;
            }
        }
        return null;
    }

    /** Job 7: version check -> prompt on the main screen -> download -> MD5 check -> installer. */
    @Test
    public void newVersionIsDownloadedCheckedAndInstalled() throws Exception {
        StoreServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted before the download, which is expected to store the
        // package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING,
                Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
        MyApplication.getCacheData().setToken("tk-shop-1001");
        MyApplication.getCacheData().setShopId("1001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only created, not started: getAppVersion is called directly below.
        MainService service = Robolectric.buildService(MainService.class).create().get();

        service.getAppVersion();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The normal update's prompt can be dismissed, unlike the forced one checked below.
        assertTrue(shadowOf(prompt).isCancelable());
        clickUpdate(prompt);
        Intent[] install = new Intent[1];
        // A one-element array lets the polling lambda hand the found intent out, since a lambda
        // can only capture effectively final locals.
        Await.until(() -> (install[0] = nextInstall(app)) != null);
        // The package is offered through the app's file provider as a content Uri.
        assertEquals("content://com.selraro.whale.appmanage.updatefileprovider/xupdate/appmanage-1.0.0.7.apk",
                install[0].getData().toString());
        assertFalse(prompt.isShowing());

        // A forced update whose package does not match its MD5 is reported and not installed.
        AppVersionBean tampered = new AppVersionBean();
        // Type 2 gives a prompt that cannot be cancelled, as asserted after it is shown.
        tampered.setUpgradeType(2);
        tampered.setExternalVersion("1.0.0.7");
        tampered.setPackageUrl(APK);
        // The real package's digest differs from this value, so the check after download must
        // fail.
        tampered.setMd5Key("0123456789abcdef0123456789abcdef");
        UpdateHelper.update(activity, tampered, false);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        clickUpdate(forced);
        Await.until(() -> "MD5验证错误，安装包可能被篡改！".equals(ShadowToast.getTextOfLatestToast()));
        // Drains any starts left, proving none of them is an installer.
        assertNull(nextInstall(app));
        assertTrue(forced.isShowing());
    }
}

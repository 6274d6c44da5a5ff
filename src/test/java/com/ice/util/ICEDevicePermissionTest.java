/*
 * Checks that ICEDevicePermission reports a permission check on the application context to its
 * listener. CAMERA is requested three times: once before the shadow grants it, once after, and
 * once with no listener. The shared results list keeps the callbacks in order, so the single
 * assertion checks both which callback ran each time and that the null-listener call added
 * nothing.
 */
package com.ice.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICEDevicePermissionTest {

    /** Job 27: a permission not granted reaches onDenied, a granted one onGranted(all). */
    @Test
    public void permissionResultsReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        ICEDevicePermission.ICEPermissionListener listener = new ICEDevicePermission.ICEPermissionListener() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                results.add("granted " + permissions + " " + all);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                results.add("denied " + permissions);
            }
        };
        // CAMERA has not been granted yet in the fresh Robolectric application, so this request is
        // expected to add the "denied" entry.
        new ICEDevicePermission().onRequestPermission(app, listener, Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // After the grant the same request is expected to report all as true, since the only
        // permission asked for is now granted.
        new ICEDevicePermission().onRequestPermission(app, listener, Manifest.permission.CAMERA);
        // without a listener the results are dropped
        new ICEDevicePermission().onRequestPermission(app, null, Manifest.permission.CAMERA);

        assertEquals(Arrays.asList("denied [android.permission.CAMERA]",
                "granted [android.permission.CAMERA] true"), results);
    }
}

/*
 * Checks that WelcomeActivity, started with the manifest's launch intent, starts MainActivity and
 * finishes itself. It then builds MainActivity from that same intent and checks that its WebView
 * loads the first server address followed by a "?t=" query.
 */
package com.selraro.whale.appmanage.page.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.page.main.MainActivity;
import com.selraro.whale.appmanage.util.ServerVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: the manifest's launcher opens MainActivity (which loads the page) and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void launcherOpensMainActivity() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The intent is taken from the package manager, so it is built from the manifest's
        // launcher entry rather than written by hand.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView page = main.findViewById(R.id.vWvH5App);
        // Index 0 is passed to ServerVersion.getServers, and the loaded URL must begin with that
        // address plus "?t=".
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(ServerVersion.getServers(0) + "?t="));
    }
}

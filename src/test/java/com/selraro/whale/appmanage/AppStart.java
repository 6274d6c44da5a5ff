/*
 * Runs the app end to end and prints each step. After the stub server and the foreground-service
 * grants, the launcher activity named by the package manager is built. Next comes the activity
 * that the launcher started, whose WebView URL is printed, and then the service started by that
 * activity, whose foreground notification is read. Each step builds from an intent queued by the
 * step before, so the order is fixed.
 */
package com.selraro.whale.appmanage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StoreServer;

/**
 * The README's start command (mvn test -Dtest=AppStart), not a test: Robolectric is the host. It
 * starts the server replacement, launches the manifest's launcher activity, follows it to the
 * screen it opens, starts the service that screen asks for, and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called only for its effect, so that the stub server answers before any activity sends a
        // request.
        StoreServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // What the user allows when the system asks for the foreground-service permissions.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_REMOTE_MESSAGING,
                Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);

        // The launch intent's component names the manifest's launcher activity, and launch loads
        // that class by name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = launch(intent);
        // getNextStartedActivity pops the intent that the launcher started during setup, or
        // returns null if it started none.
        Activity screen = launch(shadowOf(launcher).getNextStartedActivity());
        WebView page = screen.findViewById(R.id.vWvH5App);
        System.out.println("page loaded: " + shadowOf(page).getLastLoadedUrl());

        Intent serviceIntent = shadowOf(app).getNextStartedService();
        // Robolectric builds services by class, so the class named in the intent is loaded and
        // checked to be a Service; create() runs onCreate, where the foreground notification is
        // expected to be posted.
        Service service = Robolectric.buildService(
                Class.forName(serviceIntent.getComponent().getClassName()).asSubclass(Service.class),
                serviceIntent).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("service started: " + service.getClass().getName() + ", foreground: "
                + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Builds the activity of the intent's component class with that intent attached, takes it
     * through setup, and prints whether it has already called finish, as a launcher that hands
     * over at once would have.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
        System.out.println("activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : " (on screen)"));
        return activity;
    }
}

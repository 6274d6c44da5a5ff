/*
 * Test application that sets the default uncaught-exception handler before MyApplication's
 * onCreate and selects server 2 after it. It also makes every media source report a 1000 ms
 * duration with zero preparation delay.
 */
package com.selraro.whale.appmanage;

import com.selraro.whale.appmanage.util.ServerVersion;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app as tests and the start run it: MyApplication on ServerVersion's server 2 (the debug
 * build's choice), whose host name stubs/hosts maps to this machine, where stubs/server answers.
 */
public class TestMyApplication extends MyApplication {
    /**
     * The platform's default handler that ICECrashHandler hands a crash on to. On a device each
     * start is a new process; here every test makes a new application in the same JVM, and
     * without this the crash handler would find itself as the previous handler.
     */
    private static final Thread.UncaughtExceptionHandler PLATFORM_HANDLER =
            (thread, e) -> e.printStackTrace();

    @Override
    public void onCreate() {
        // This must come before super.onCreate, so that the crash handler set up there records
        // this handler as the one it passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM_HANDLER);
        super.onCreate();
        ServerVersion.getInstance().init(2);
        // The assets' voice prompts play for 1 s, as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }
}

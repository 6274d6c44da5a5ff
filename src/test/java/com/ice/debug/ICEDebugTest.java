/*
 * Robolectric tests for the debug helpers. They cover reflection calls and their numeric result
 * codes, and the crash handler's three paths: the listener, handing off to the previous default
 * handler, and a report dialog in debug mode. They also cover the restart when debug state is
 * lost. The crash handler is a process-wide singleton, so @Before saves the default handler and
 * @After puts it back and clears the listener, activity and debug flag, keeping each test
 * independent.
 */
package com.ice.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selraro.whale.appmanage.Await;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ice.app.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ICEDebugTest {

    /**
     * The default uncaught-exception handler in place before the test, restored afterwards because
     * tests replace it.
     */
    private Thread.UncaughtExceptionHandler registered;

    @Before
    public void keep() {
        registered = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(registered);
        ICECrashHandler.getInstance().setOperationListener(null);
        ICECrashHandler.getInstance().setUpdateActivity(null);
        ICEDebug.init(false);
    }

    /** Job 25: a method chosen by name is called and its result returned. */
    @Test
    public void reflectCallsMethodByName() {
        // With a null target the static Integer.parseInt(String) is invoked, and "42" comes back
        // boxed as 42.
        Object back = ICEReflect.reflect(null, "java.lang.Integer", "parseInt",
                new Class[]{String.class}, new Object[]{"42"});
        assertEquals(42, back);
        // isSuccess gives 0 for a value that is an actual result rather than an error code.
        assertEquals(0, ICEReflect.isSuccess(back));
    }

    /** Failures come back as result codes 1-4 instead of exceptions. */
    @Test
    public void reflectErrorCodes() {
        Class<?>[] str = {String.class};
        Object[] one = {"1"};
        // Traced codes: 1 for an unknown class, 2 for an unknown method, 3 when the argument type
        // does not fit (Integer 7 for a String parameter), 4 when the call itself throws
        // (parseInt("x") raises NumberFormatException).
        assertEquals(1, ICEReflect.isSuccess(ICEReflect.reflect(null, "no.such.Cls", "x", str, one)));
        assertEquals(2, ICEReflect.isSuccess(ICEReflect.reflect(null, "java.lang.Integer", "nope", str, one)));
        assertEquals(3, ICEReflect.isSuccess(ICEReflect.reflect(null, "java.lang.Integer", "parseInt", str, new Object[]{7})));
        assertEquals(4, ICEReflect.isSuccess(ICEReflect.reflect(null, "java.lang.Integer", "parseInt", str, new Object[]{"x"})));
    }

    /** Job 26: the handler ICEApplication registers writes the report and hands the crash on. */
    @Test
    public void crashHandlerReportsUncaughtException() throws Exception {
        ICECrashHandler handler = ICECrashHandler.getInstance();
        // Checks the handler is already installed as the default by application start-up before
        // the test touches it.
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        // A no-op default is installed before init so the crash is handed on to something harmless
        // rather than to the runner's handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        handler.init();
        LinkedBlockingQueue<Throwable> seen = new LinkedBlockingQueue<>();
        handler.setOperationListener(new ICECrashHandler.OperationListener() {
            @Override
            public void onCrashHandling(Thread thread, Throwable ex) {
                seen.add(ex);
            }

            @Override
            public String onReflectionDebug(String tMessage) {
                return null;
            }
        });
        IllegalStateException boom = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), boom);

        // poll with a timeout allows the listener to be called on another thread; a null result
        // fails assertSame.
        assertSame(boom, seen.poll(10, TimeUnit.SECONDS));
        String report = ShadowLog.getLogsForTag("ICECrashHandler").get(0).msg;
        // The report is built from \r\n-separated lines: a header, the device model, the app
        // version, then the exception's toString.
        assertTrue(report, report.startsWith("程序异常日志\r\n设备信息：\r\n型号：" + android.os.Build.MODEL));
        assertTrue(report, report.contains("程序版本：1.0.0.6(1006)\r\n异常信息：\r\njava.lang.IllegalStateException: boom"));
    }

    /** Release without a listener: the previous handler; debug: a report dialog whose close exits. */
    @Test
    public void crashHandlerBranches() throws Exception {
        ICECrashHandler handler = ICECrashHandler.getInstance();
        Throwable[] passed = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
        // init records the current default (the lambda that stores into passed), so without a
        // listener the crash goes to it.
        handler.init();
        RuntimeException first = new RuntimeException("first");
        handler.uncaughtException(Thread.currentThread(), first);
        assertSame(first, passed[0]);

        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        handler.setUpdateActivity(activity);
        // Debug mode switches the handler from handing the crash on to showing a report dialog on
        // the given activity.
        ICEDebug.init(true);
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("second"));
        // The dialog appears asynchronously, so the test waits for it before reading title and
        // message.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("程序异常", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("java.lang.RuntimeException: second"));
        // The activity must stay open until the user closes the dialog; only the positive button
        // ends it.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(activity::isFinishing);
    }

    /** A lost state restarts through the launcher and exits, once. */
    @Test
    public void debugStateCheck() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // A null state stands for lost debug state: the first check reports false and starts the
        // launcher with FLAG_ACTIVITY_CLEAR_TOP, and the second returns true, so the restart
        // happens once.
        ICEDebug.setState(null);
        assertFalse(ICEDebug.checkStatusAndCreat(activity));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getComponent().getClassName().endsWith("WelcomeActivity"));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(ICEDebug.checkStatusAndCreat(activity));
    }
}

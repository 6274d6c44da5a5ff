/*
 * Lazily created singleton that tracks live activities in a Stack. currentActivity reads the most
 * recently added one. AppExit finishes every tracked activity, empties the stack and ends this
 * process.
 */
package com.ice.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 类名 : AppManager  Activity栈管理类
 * ICEActivity adds itself on create and removes itself on destroy, so the stack holds the open
 * activities in the order they were created.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * 单例
     */
    public static synchronized AppManager getAppManager() {
        // The method is synchronized, so two threads calling first at once still share one
        // instance.
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        // Appends at the end, so lastElement is the newest. Adding the same activity twice stores
        // it twice.
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity
     */
    public void removeActivity(Activity activity) {
        // Removes only the first occurrence. Passing an activity that is not in the stack changes
        // nothing.
        activityStack.remove(activity);
    }

    /**
     * 获取当前Activity（最后加入的），没有时为null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 退出应用程序：关闭所有Activity后结束进程
     */
    public void AppExit() {
        // A copy is walked, since a finishing activity may remove itself from the stack.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
        // Ends the process at once, so code after the AppExit call does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * Application entry point that sets up debug mode, server selection, cached data and the update
 * helper, and exposes the instance and its cache statically.
 */
package com.selraro.whale.appmanage;

import com.ice.ICEApplication;
import com.ice.debug.ICEDebug;
import com.selraro.whale.appmanage.util.CacheData;
import com.selraro.whale.appmanage.util.ServerVersion;
import com.selraro.whale.appmanage.util.UpdateHelper;

/**
 * 自定义的application
 */

public class MyApplication extends ICEApplication {

    private CacheData cacheData;

    private static MyApplication application;
    public static CacheData getCacheData() {
        return getInstance().cacheData;
    }
    public static MyApplication getInstance() {
        return application;
    }
    public static String getResString(int id) {
        return getContext().getString(id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ICEDebug.init(BuildConfig.DEBUG);
        // With DEBUG false this build passes 1; a debug build passes 2.
        ServerVersion.getInstance().init(BuildConfig.DEBUG?2:1);
        cacheData = new CacheData();
        UpdateHelper.init(this);
        // Assigned last, so getInstance returns null and getCacheData throws until this line has
        // run.
        application = this;
    }
}

/*
 * Base for background services that own one MVP model. onCreate creates the model before calling
 * init, so subclasses can use mModel inside init. onDestroy unsubscribes the model and clears the
 * field. onBind returns null, so these services are started, not bound.
 */
package com.selraro.whale.appmanage.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.ice.mvp.ICEModel;

public abstract class BaseService<K extends ICEModel> extends Service {

    protected K mModel;

    @Override
    public void onCreate() {
        super.onCreate();
        mModel = createModule();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.unSubscribe();
            mModel = null;
        }
    }

    // 创建MVP的Model
    protected abstract K createModule();

    protected abstract void init();

    // 定义一个回调接口
    public interface OnOperateListener {
        /**
         * Reports an operation's result as a success flag plus a message.
         */
        void onReturn(boolean status, String message);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Declares the service side of an MVP split. Service lists what a hosting service exposes: update
 * check, APK download, and push connect and disconnect. Model lists the background work behind
 * those calls. Results come back through RxJava DisposableObservers, or for the APK download
 * through the update library's DownloadCallback.
 */
package com.selraro.whale.appmanage.service.main;

import com.ice.mvp.IModel;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.selraro.whale.appmanage.bean.AppVersionBean;

import io.reactivex.observers.DisposableObserver;

import java.io.File;

public interface MainContract {

    interface Service {

        /**
         * 检查更新
         */
        void getAppVersion();

        /**
         * 下载更新
         *
         * @param url      下载地址
         * @param path     存储位置
         * @param fileName 文件名
         * @param version  名称
         * @param callback 回调
         */
        void downloadApk(String url, String path, String fileName, String version, IUpdateHttpService.DownloadCallback callback);

        /**
         * 连接数据推送
         */
        void connectPush();

        /**
         * 断开数据推送
         */
        void disconnectPush();
    }

    /**
     * In MainModel each Long[] emitted by downloadApkData is {bytes written so far, content
     * length}. The three WebSocket methods all act on one shared push connection.
     */
    interface Model extends IModel {

        /***
         * 检查更新
         */
        void getAppVersionData(DisposableObserver<AppVersionBean> disposableObserver);

        /**
         * 下载更新
         *
         * @param url                 下载地址
         * @param outputFile          存储位置
         * @param disposableObserver  回调
         */
        void downloadApkData(String url, File outputFile, DisposableObserver<Long[]> disposableObserver);

        /**
         * 数据推送
         */
        void onWebSocket();

        /**
         * 数据推送-校检推送
         */
        void onCheckWebSocket();

        /**
         * 数据推送-关闭推送
         */
        void onDisconnectWebSocket();

        /**
         * 定时巡检
         *
         * @param disposableObserver 回调
         */
        void onRegularInspection(DisposableObserver<String> disposableObserver);

    }
}

// Stand-in written for this project: replaces com.xuexiang.xupdate (XUpdate), which no registry
// here serves. Only what UpdateHelper and MainService use.
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

/**
 * The app's network side of the updater: the prompt's update button calls download.
 */
public interface IUpdateHttpService {

    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /**
     * Downloads url into the file fileName in the folder path and reports through callback
     * (on the main thread).
     */
    void download(String url, String path, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    /** Answer of asyncGet/asyncPost (nothing here uses them). */
    interface Callback {
    }

    /** Progress and result of download. */
    interface DownloadCallback {
        void onStart();

        /**
         * @param progress how far the download is (MainService reports bytes read so far)
         * @param total    the whole size in bytes, or -1 when unknown
         */
        void onProgress(float progress, long total);

        void onSuccess(File file);

        void onError(Throwable throwable);
    }
}

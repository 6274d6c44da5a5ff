/*
 * Gathers metadata for a picked image or video URI, hands the file to the model for upload, and
 * reports the server path back to the view. Both upload methods read width, height and size (plus
 * duration for video) from the original URI. They then turn the URI into a filesystem File through
 * getRealPathFromURI and pass it to the model with an observer. That observer's onNext wraps the
 * metadata and the returned path into one JSON string for the view. isExceedSize lets the view
 * reject oversized media before an upload. All content access goes through the application
 * context's ContentResolver.
 */
package com.selraro.whale.appmanage.page.main;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.ice.debug.ICELog;
import com.ice.mvp.ICEPresenter;
import com.ice.util.ICEFile;
import com.selraro.whale.appmanage.MyApplication;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class MainPresenter extends ICEPresenter<MainContract.View, MainContract.Model> implements MainContract.Presenter {

    @Override
    protected MainContract.Model createModule() {
        return new MainModel();
    }

    @Override
    public void uploadImage(Uri uri) throws IOException {

        //图片长宽度
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 设置 inJustDecodeBounds 为 true 可以只加载图像的元数据
        options.inJustDecodeBounds = true;

        // 获取图片文件
        InputStream inputStream = MyApplication.getContext().getContentResolver().openInputStream(uri);

        // 解码图片并加载其元数据
        BitmapFactory.decodeStream(inputStream, null, options);

        // 关闭输入流
        inputStream.close();

        // 获取图片宽度和高度
        int width = options.outWidth;
        // outWidth and outHeight stay -1 when the stream could not be decoded, and that -1 is sent
        // on unchanged.
        int height = options.outHeight;

        //图片尺寸大小
        long size = getFileSizeFromUri(uri);

        // duration is fixed at 0 for images, so the metadata has the same four keys as a video
        // upload; size is 0 when getFileSizeFromUri could not read it.
        JsonObject file = new JsonObject();
        file.addProperty("duration", 0);
        file.addProperty("width", width);
        file.addProperty("height", height);
        file.addProperty("size", size);

        // 将 URI 转换为 File 对象
        File imageFile = new File(Objects.requireNonNull(getRealPathFromURI(uri)));

        // The upload needs a real File, so a content URI without a DATA column is first copied
        // into the cache directory by getRealPathFromURI.
        mModel.uploadImageData(imageFile, new DisposableObserver<String>() {
            @Override
            public void onNext(@NonNull String path) {
                JsonObject images = new JsonObject();
                // The metadata object is stored as a string, so the view receives nested JSON:
                // file holds the escaped text of the duration/width/height/size object, next to
                // path.
                images.addProperty("file", file.toString());
                images.addProperty("path", path);
                getView().uploadImageSuccess(images.toString());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // An upload error reaches the view's shared failure handler and no success
                // callback follows.
                getView().onFail(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void uploadVideo(Uri uri) throws IOException {

        // The retriever is released in finally even when setDataSource or parsing throws; such an
        // exception leaves this method before any upload starts.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        JsonObject file = new JsonObject();
        try {
            retriever.setDataSource(MyApplication.getContext(), uri);

            // 获取视频时长（以毫秒为单位）
            String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds and is cut to whole seconds, e.g. 12500 ms
            // becomes 12; a missing value becomes 0, as do missing width and height below.
            long duration = (durationString != null) ? Long.parseLong(durationString) / 1000 : 0;

            // 获取视频宽度
            String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int width = (widthString != null) ? Integer.parseInt(widthString) : 0;

            // 获取视频高度
            String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int height = (heightString != null) ? Integer.parseInt(heightString) : 0;

            //视频尺寸大小
            long size = getFileSizeFromUri(uri);

            file.addProperty("duration", duration);
            file.addProperty("width", width);
            file.addProperty("height", height);
            file.addProperty("size", size);
        } finally {
            retriever.release();
        }

        // 将 URI 转换为 File 对象
        File videoFile = new File(Objects.requireNonNull(getRealPathFromURI(uri)));

        // Same flow as the image upload; the JSON handed to uploadVideoSuccess has the same
        // file/path shape, but with the real duration instead of 0.
        mModel.uploadVideoData(videoFile, new DisposableObserver<String>() {
            @Override
            public void onNext(@NonNull String path) {
                JsonObject video = new JsonObject();
                video.addProperty("file", file.toString());
                video.addProperty("path", path);
                getView().uploadVideoSuccess(video.toString());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                getView().onFail(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean isExceedSize(String mediaType, Uri uri) {

        // Checks are substring tests on mediaType: a 2,500,000-byte image/jpeg exceeds the
        // 2,097,152-byte (2 × 1024 × 1024) limit; types matched by neither test return false, and
        // an unreadable size of 0 never counts as too large.
        long size = getFileSizeFromUri(uri);

        // 图片上限 2MB
        if (mediaType.contains("image/jpeg") && size > 2097152L) {
            return true;
        }

        // 视频上限 3MB
        if (mediaType.contains("video/*")) {
            return size > 3145728L;
        }

        return false;
    }

    /**
     * 获取媒体时长（视频）
     *
     * @param uri 媒体地址
     */
    private long getMediaDuration(Uri uri) throws IOException {
        // Returns milliseconds, unlike uploadVideo which reports seconds; any failure, including a
        // null duration that makes parseLong throw, yields 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(MyApplication.getContext(), uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            retriever.release();
        }
    }

    /**
     * 根据 URI 获取文件的真实路径
     *
     * @param uri 媒体地址
     */
    private String getRealPathFromURI(Uri uri) throws IOException {
        // Looks up the MediaStore DATA column first; a null cursor or an absent column gives index
        // -1, and an empty cursor leaves path null.
        String path = null;
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        try (Cursor cursor = MyApplication.getContext().getContentResolver().query(uri, projection, null, null, null)) {
            int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
        }
        // 没有文件路径时（如文档提供者的URI），把内容复制到缓存目录
        if (path == null) {
            // The fallback copy is named after the URI's last path segment, so the same document
            // reuses the same cache file name. The returned path is never null, which the callers'
            // requireNonNull relies on.
            File copy = new File(MyApplication.getContext().getCacheDir(), "upload_" + uri.getLastPathSegment());
            try (InputStream inputStream = MyApplication.getContext().getContentResolver().openInputStream(uri)) {
                ICEFile.writeFile(copy.getPath(), inputStream);
            }
            path = copy.getPath();
        }
        return path;
    }

    /**
     * Asks the provider for OpenableColumns.SIZE first; a query exception is logged and, like an
     * empty cursor, falls through to counting the bytes.
     */
    private long getFileSizeFromUri(Uri fileUri) {
        // 尝试通过 ContentResolver 获取文件大小
        try {
            Cursor cursor = MyApplication.getContext().getContentResolver().query(fileUri, new String[]{OpenableColumns.SIZE}, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ICELog.e("FileUtils", "Error getting file size" + e);
        }

        // 如果 ContentResolver 查询失败或未获取到大小
        // 则尝试从文件流中获取文件大小
        try (InputStream inputStream = MyApplication.getContext().getContentResolver().openInputStream(fileUri)) {
            // Counts the stream in 8 KB reads, e.g. 20,000 bytes arrive as 8192 + 8192 + 3616; an
            // IOException makes the result 0.
            long size = 0;
            byte[] buffer = new byte[8192];
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                size += read;
            }
            return size;
        } catch (IOException e) {
            return 0L;
        }
    }
}

/*
 * MVP contract for the main page: the Presenter takes a picked Uri, checks its size by type and
 * uploads it, possibly throwing IOException; the Model uploads a File and reports to a
 * DisposableObserver; the View receives the uploaded result as a string.
 */
package com.selraro.whale.appmanage.page.main;

import android.net.Uri;

import com.ice.mvp.IModel;
import com.ice.mvp.IView;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;

public interface MainContract {
    interface View extends IView {
        void uploadImageSuccess(String data);
        void uploadVideoSuccess(String data);
    }

    interface Model extends IModel {
        void uploadImageData(File imageFile, DisposableObserver<String> observer);
        void uploadVideoData(File videoFile, DisposableObserver<String> observer);
    }

    interface Presenter {
        void uploadImage(Uri imageUri) throws IOException;
        void uploadVideo(Uri videoUri) throws IOException;
        boolean isExceedSize(String fileType, Uri uri);
    }
}

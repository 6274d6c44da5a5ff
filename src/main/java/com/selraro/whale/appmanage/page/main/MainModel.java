/*
 * Uploads image and video files for the main page, each as an Observable that makes one blocking
 * SystemApi call, checks the response with ApiTool and emits the response data. The work runs off
 * the main thread and results reach the given observer on the main thread. The subscription is
 * registered through addSubscribe from ICEModel.
 */
package com.selraro.whale.appmanage.page.main;

import com.ice.mvp.ICEModel;
import com.selraro.whale.appmanage.api.ApiTool;
import com.selraro.whale.appmanage.api.SystemApi;
import com.selraro.whale.appmanage.bean.ApiBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class MainModel extends ICEModel implements MainContract.Model {

    /**
     * 上传图片
     */
    @Override
    public void uploadImageData(final File imageFile, DisposableObserver<String> observer){
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // Any exception from the upload or the response check goes to onError, so the
                // observer gets either one value followed by completion or a single error.
                try {
                    ApiBean<String> apiBean = new SystemApi().uploadImage(imageFile);

                    ApiTool.isApiRunNormally(apiBean);

                    e.onNext(apiBean.getData());
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        addSubscribe(observable.subscribeWith(observer));
    }

    /**
     * 上传视频
     */
    @Override
    public void uploadVideoData(final File videoFile, DisposableObserver<String> observer){
        // Same flow as uploadImageData, using the video upload call.
        Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                try {
                    ApiBean<String> apiBean = new SystemApi().uploadVideo(videoFile);

                    ApiTool.isApiRunNormally(apiBean);

                    e.onNext(apiBean.getData());
                    e.onComplete();
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.newThread()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        addSubscribe(observable.subscribeWith(observer));
    }

}

/*
 * Contract for a model that collects RxJava Disposables and releases them.
 */
package com.ice.mvp;

import io.reactivex.disposables.Disposable;

public interface IModel {
    /**
     * 注册订阅
     */
    void addSubscribe(Disposable subscription);
    /**
     * 解除订阅
     */
    void unSubscribe();
}

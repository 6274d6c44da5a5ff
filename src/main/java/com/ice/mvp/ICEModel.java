/*
 * The container is created on the first addSubscribe. Calling unSubscribe before any add does
 * nothing, and adds after unSubscribe are kept again.
 */
package com.ice.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base model: keeps the subscriptions handed to addSubscribe until unSubscribe disposes them.
 */
public class ICEModel implements IModel {
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void addSubscribe(Disposable subscription) {
        // Lazy creation means a model that never subscribes never allocates a container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            // clear() disposes every kept subscription and leaves the container usable.
            mCompositeDisposable.clear();
        }
    }
}

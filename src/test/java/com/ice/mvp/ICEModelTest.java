/*
 * Tests that a presenter creates its model on attach, lets the model collect Rx subscriptions, and
 * on detachView disposes all of them and drops both the view and the model.
 */
package com.ice.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class ICEModelTest {

    static class TestModel extends ICEModel {
    }

    static class TestPresenter extends ICEPresenter<IView, TestModel> {
        @Override
        protected TestModel createModule() {
            return new TestModel();
        }
    }

    /** Job 29: the presenter's model keeps subscriptions until detachView disposes them. */
    @Test
    public void presenterDetachDisposesModelSubscriptions() {
        TestPresenter presenter = new TestPresenter();
        // A dynamic proxy stands in for IView; every method returns null, which is enough because
        // the test only checks attachment.
        IView view = (IView) java.lang.reflect.Proxy.newProxyInstance(IView.class.getClassLoader(),
                new Class[]{IView.class}, (p, m, a) -> null);
        presenter.attachView(view);
        // Disposables.empty() start undisposed, so isDisposed turning true can only come from
        // detachView.
        Disposable first = Disposables.empty(), second = Disposables.empty();
        presenter.mModel.addSubscribe(first);
        presenter.mModel.addSubscribe(second);
        assertTrue(presenter.isViewAttach());

        presenter.detachView();
        assertTrue(first.isDisposed() && second.isDisposed());
        assertFalse(presenter.isViewAttach());
        // mModel is null after detach, so addSubscribe can no longer be reached through it.
        assertNull(presenter.mModel);
        // A late callback after detachView gets no view, and no model is made for it.
        assertNull(presenter.getView());
        assertNull(presenter.mModel);
    }

}

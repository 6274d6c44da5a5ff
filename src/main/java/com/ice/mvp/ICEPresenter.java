package com.ice.mvp;

import java.lang.ref.WeakReference;

/**
 * Base presenter. It holds the view through a weak reference and creates its model lazily through
 * createModule().
 */
public abstract class ICEPresenter<T extends IView, K extends IModel> implements IPresenter<T>{
    /**
     * 逻辑层数据管理器
     */
    protected K mModel;
    /**
     * 界面
     */
    private T view;
    /**
     * 弱指针
     */
    private WeakReference<T> weakReference;

    /**
     * 绑定View
     * @param view 页面
     */
    @Override
    public void attachView(T view) {
        // The view is also kept strongly until detachView() lets it go.
        this.view = view;
        weakReference = new WeakReference<>(view);
        // Creates the model only once per attach cycle; detachView() nulls it, so the next attach
        // makes a new one.
        if (mModel == null)
            mModel = createModule();
    }

    /**
     * 解除绑定View，一般在onDestroy中调用
     */
    @Override
    public void detachView() {
        if (isViewAttach()) {
            weakReference.clear();
            weakReference = null;
        }
        // The destroyed view is let go, so it can be collected and getView() returns null.
        view = null;
        if (mModel != null) {
            // Releases the model's subscriptions before dropping it.
            mModel.unSubscribe();
            mModel = null;
        }
    }

    /**
     * 是否已绑定View
     * @return 是否绑定
     */
    @Override
    public boolean isViewAttach() {
        return weakReference != null && weakReference.get() != null;
    }


    /**
     * 获取View
     * @return view
     */
    protected T getView() {
        // After detachView() both references are null, so a late callback gets null and no new
        // model is made.
        if (weakReference == null) {
            if (view != null) {
                weakReference = new WeakReference<>(view);
                if (mModel == null)
                    mModel = createModule();
                return weakReference.get();
            }else
                return null;
        }
        return weakReference.get();
    }

    /**
     * 创建数据逻辑处理网络请求类
     * @return 逻辑类
     */
    protected abstract K createModule();

    /**
     * 弹出等待框
     * @param message 信息
     */
    protected void showLoading(String message) {
        // These helpers do nothing while no view is attached.
        if (isViewAttach())
            getView().showLoading(message);
    }

    /**
     * 取消等待框
     */
    protected void dismissLoading() {
        if (isViewAttach())
            getView().dismissLoading();
    }

    /**
     * 失败处理
     * @param throwable 失败信息
     */
    protected void onFail(Throwable throwable) {
        if (isViewAttach())
            getView().onFail(throwable);
    }

    /**
     * 失败处理
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    protected void onFail(String errorCode, String errorMsg) {
        if (isViewAttach())
            getView().onFail(errorCode,errorMsg);
    }

    /**
     * 网络错误处理
     */
    protected void onNetError() {
        if (isViewAttach())
            getView().onNetError();
    }

}

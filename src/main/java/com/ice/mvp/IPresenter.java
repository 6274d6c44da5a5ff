package com.ice.mvp;

/**
 * Lifecycle contract binding a presenter to a view of type T.
 */
public interface IPresenter <T extends IView>{
    /**
     * 绑定View
     *
     * @param view 页面
     */
    void attachView(T view);

    /**
     * 解除绑定View，一般在onDestroy中调用
     */
    void detachView();

    /**
     * 是否已绑定View
     *
     * @return 是否绑定
     */
    boolean isViewAttach();
}

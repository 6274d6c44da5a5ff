package com.ice.mvp;

/**
 * Callbacks that ICEPresenter forwards only while the view is attached.
 */
public interface IView {

    /**
     * 弹出等待框
     * @param message 信息
     */
    void showLoading(String message);

    /**
     * 取消等待框
     */
    void dismissLoading();

    /**
     * 失败处理
     * @param throwable 失败信息
     */
    void onFail(Throwable throwable);

    /**
     * 失败处理
     * @param message 失败信息
     */
    void onFail(String message);

    /**
     * 失败处理
     * @param message 错误码
     * @param errorMsg 错误信息
     */
    void onFail(String message, String errorMsg);

    /**
     * 网络错误处理
     */
    void onNetError();
}

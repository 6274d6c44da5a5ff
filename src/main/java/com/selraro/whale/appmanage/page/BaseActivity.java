/*
 * Base activity for MVP screens: during onICEInitialization it creates the subclass's presenter
 * and attaches this view, builds the shared loading dialog, then hands control to
 * onBaseInitialization and finally to setOnListener. Every onFail variant and onNetError dismisses
 * the loading dialog before showing a long toast, so a failure never leaves the spinner up.
 * onDestroy detaches and drops the presenter, and getPresenter rebuilds it on demand whenever it
 * is null.
 */
package com.selraro.whale.appmanage.page;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.ice.app.ICEActivity;
import com.ice.mvp.ICEPresenter;
import com.ice.mvp.IView;
import com.ice.view.ICELoadingView;
import com.selraro.whale.appmanage.R;

public abstract class BaseActivity <P extends ICEPresenter> extends ICEActivity implements IView {
    protected Context mContext;

    /**
     * Null when createPresenter returns null or after onDestroy; getPresenter then retries
     * creation on each call.
     */
    private P mPresenter;
    private ICELoadingView loadingView;

    @Override
    protected void onICEInitialization(Bundle savedInstanceState) {
        // The presenter is created first so subclasses can already call getPresenter inside
        // onBaseInitialization and setOnListener.
        initPresenter();

        mContext = this;
        loadingView = new ICELoadingView(this);

        onBaseInitialization();
        setOnListener();
    }

    /**
     * 各继承该类的子类实现该方法，完成项目业务流程
     * 在 Presenter 与加载框创建之后执行
     */
    protected abstract void onBaseInitialization();
    /**
     * 设置监听事件, 在 onBaseInitialization() 之后调用执行
     */
    protected abstract void setOnListener();

    protected abstract P createPresenter();

    /**
     * 通过 createPresenter() 创建Presenter，并调用 attachView(this) 关联Presenter与View
     */
    private void initPresenter() {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        if(loadingView != null){
            loadingView.dismiss();
        }
    }

    /**
     * loadingView exists only after onICEInitialization, so the loading methods must not be called
     * before it.
     */
    public void showLoading(){
        loadingView.show(getString(R.string.loading_load));
    }

    public void showLoading(String msg){
        loadingView.show(msg);
    }

    public void dismissLoading(){
        loadingView.dismiss();
    }

    @Override
    public void onFail(String code, String message) {
        dismissLoading();

        // Example: code "E1" with message "timeout" shows "[E1]timeout", while an empty code shows
        // the message alone.
        if(code.equals("")){
            Toast.makeText(this,message,Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(this,"["+code+"]"+message,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFail(String message) {
        dismissLoading();
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFail(Throwable e) {
        dismissLoading();
        Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNetError() {
        dismissLoading();
        Toast.makeText(this,R.string.text_error_not_net,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void showToast(String msg){
        Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
    }

    /**
     * Lazily recreates and reattaches the presenter when it is null, for example after onDestroy
     * has cleared it.
     */
    public P getPresenter() {
        if (mPresenter == null) {
            initPresenter();
        }
        return mPresenter;
    }
}

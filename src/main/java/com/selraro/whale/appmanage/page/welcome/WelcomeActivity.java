/*
 * Sets its layout through data binding, then as soon as it is initialised starts MainActivity and
 * finishes itself. It only passes control on and holds no state.
 */
package com.selraro.whale.appmanage.page.welcome;

import android.content.Intent;

import androidx.databinding.DataBindingUtil;

import com.selraro.whale.appmanage.R;
import com.selraro.whale.appmanage.page.BaseActivity;
import com.selraro.whale.appmanage.page.main.MainActivity;

/**
 * 启动页: shows activity_welcome, then opens MainActivity and closes itself.
 */
public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements WelcomeContract.View {

    @Override
    protected void setLayoutId() {
        // Goes through DataBindingUtil so the layout's generated binding is created, even though
        // the result is not kept.
        DataBindingUtil.setContentView(this, R.layout.activity_welcome);
    }

    @Override
    protected void onBaseInitialization() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here means Back from MainActivity does not return to this screen.
        finish();
    }

    @Override
    protected void setOnListener() {
    }

    @Override
    protected WelcomePresenter createPresenter() {
        // A new presenter is built for each activity instance.
        return new WelcomePresenter();
    }
}

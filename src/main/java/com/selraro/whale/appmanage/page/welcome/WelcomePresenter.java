/*
 * Presenter for the welcome screen whose only work is supplying a WelcomeModel as its model.
 */
package com.selraro.whale.appmanage.page.welcome;

import com.ice.mvp.ICEPresenter;

public class WelcomePresenter extends ICEPresenter<WelcomeContract.View, WelcomeContract.Model> implements WelcomeContract.Presenter {

    @Override
    protected WelcomeContract.Model createModule() {
        return new WelcomeModel();
    }
}

/*
 * Presenter for the player screen whose only work is supplying a PlayerModel as its model.
 */
package com.selraro.whale.appmanage.page.player;

import com.ice.mvp.ICEPresenter;

public class PlayerPresenter extends ICEPresenter<PlayerContract.View, PlayerContract.Model> implements PlayerContract.Presenter {

    @Override
    protected PlayerContract.Model createModule() {
        return new PlayerModel();
    }
}

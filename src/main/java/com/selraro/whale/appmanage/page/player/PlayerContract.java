/*
 * Empty MVP contract for the player screen; View, Model and Presenter add nothing to their base
 * types.
 */
package com.selraro.whale.appmanage.page.player;

import com.ice.mvp.IModel;
import com.ice.mvp.IView;

public interface PlayerContract {

    interface View extends IView {
    }

    interface Model extends IModel {
    }

    interface Presenter {
    }

}

/*
 * Empty MVP contract for the welcome screen; View, Model and Presenter add nothing to their base
 * types.
 */
package com.selraro.whale.appmanage.page.welcome;

import com.ice.mvp.IModel;
import com.ice.mvp.IView;

public interface WelcomeContract {

    interface View extends IView {
    }

    interface Model extends IModel {
    }

    interface Presenter {
    }

}

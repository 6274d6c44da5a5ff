/*
 * Model for the welcome screen, adding no behavior to ICEModel.
 */
package com.selraro.whale.appmanage.page.welcome;

import com.ice.mvp.ICEModel;

public class WelcomeModel extends ICEModel implements WelcomeContract.Model {

}

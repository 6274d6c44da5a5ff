/*
 * Model for the player screen, adding no behavior to ICEModel.
 */
package com.selraro.whale.appmanage.page.player;

import com.ice.mvp.ICEModel;

public class PlayerModel extends ICEModel implements PlayerContract.Model {

}

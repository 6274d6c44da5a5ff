package com.selraro.whale.appmanage.bean;

import com.ice.bean.ICEBaseBean;

/**
 * Base class of the app's beans.
 */
public class ViewBean extends ICEBaseBean {
}

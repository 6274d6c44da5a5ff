package com.ice.bean;

import java.io.Serializable;

/**
 * Base of the library's and the app's beans.
 */
public class ICEBaseBean implements Serializable {
}

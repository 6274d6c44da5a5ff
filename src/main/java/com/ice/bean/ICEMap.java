package com.ice.bean;

import java.util.HashMap;

/**
 * Plain hash map.
 */
public class ICEMap<K, V> extends HashMap<K, V> {
}

/*
 * Immutable key and shown-value pair, both fixed at construction, so an item never changes after
 * it is built.
 */
package com.selraro.whale.appmanage.bean;

/**
 * One choice of a list: its key and its shown value.
 */
public class SelectItemBean extends ViewBean {
    private final String key;
    private final String value;

    public SelectItemBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

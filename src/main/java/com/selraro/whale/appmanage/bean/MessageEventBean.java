/*
 * Immutable pair of a tag and a typed payload, both fixed at construction. The constructor does
 * not check for null.
 */
package com.selraro.whale.appmanage.bean;

/**
 * EventBus event: a tag naming what happened and its data.
 */
public class MessageEventBean<T> {
    private final String tag;
    private final T data;

    public MessageEventBean(String tag, T data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public T getData() {
        return data;
    }
}

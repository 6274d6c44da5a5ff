/*
 * Tag and url are fixed at construction. The HTTP status, API code, message and data are filled in
 * later by setters and stay 0 or null until set.
 */
package com.selraro.whale.appmanage.bean;

/**
 * Result of one API call: the request's tag and URL, the HTTP status, the API's code and message
 * and the parsed data.
 */
public class ApiBean<T> extends ViewBean {
    private final String tag;
    private final String url;
    // HTTP 状态码
    private int http;
    // 接口返回码
    private int code;
    // 接口返回信息
    private String message;
    // 接口返回数据
    private T data;

    public ApiBean(String tag, String url) {
        this.tag = tag;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getHttp() {
        return http;
    }

    public void setHttp(int http) {
        this.http = http;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

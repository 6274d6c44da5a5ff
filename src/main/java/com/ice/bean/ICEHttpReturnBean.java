/*
 * Plain holder filled by setters. A field never set keeps its Java default: null for the objects
 * and 0 for method and code.
 */
package com.ice.bean;

/**
 * Result of an ICEHttpHelper call: the request (url, method code, heads, params) and the answer
 * (HTTP code, 0 on a transport failure, and body).
 */
public class ICEHttpReturnBean extends ICEBaseBean {
    private String url;
    /**
     * Int request method code, left 0 if never set.
     */
    private int method;
    /**
     * Kept in an ordered map, so headers read back in the order they were put.
     */
    private ICELinkedMap<String, String> heads;
    /**
     * The parameter map, or the JSON string of a JSON request.
     */
    private Object params;
    /**
     * Also carries HttpTool's 1000 and 1001 check codes. In those beans only url and code are set,
     * and body stays null.
     */
    private int code;
    private String body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public ICELinkedMap<String, String> getHeads() {
        return heads;
    }

    public void setHeads(ICELinkedMap<String, String> heads) {
        this.heads = heads;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

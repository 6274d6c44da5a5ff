/*
 * Carries the settings of one SOAP call: namespace, method name, request path, SOAPAction header
 * and SOAP version, each with a getter and setter. The four-argument constructor takes the action
 * from the caller. The three-argument constructor writes a fixed action string instead. No
 * constructor sets soapVersion, so it stays 0 until setSoapVersion is called.
 */
package com.ice.bean;

public class ICEWebServiceBean extends ICEBaseBean {

    /**
     * 命名空间
     */
    private String nameSpace;
    /**
     * 方法名
     */
    private String methodName;
    /**
     * 请求路径
     */
    private String pathUrl;
    /**
     * Action头部
     */
    private String soapAction;
    /**
     * 请求soap版本
     */
    private int soapVersion;

    public ICEWebServiceBean() {
    }

    /**
     * Every string field comes straight from the arguments, so a null argument is stored as null.
     */
    public ICEWebServiceBean(String nameSpace, String methodName, String pathUrl, String soapAction) {
        this.nameSpace = nameSpace;
        this.methodName = methodName;
        this.pathUrl = pathUrl;
        this.soapAction = soapAction;
    }

    /**
     * Fills soapAction with a fixed string rather than one from the caller; setSoapAction can
     * replace it afterwards.
     */
    public ICEWebServiceBean(String nameSpace, String methodName, String pathUrl) {
        this.nameSpace = nameSpace;
        this.methodName = methodName;
        this.pathUrl = pathUrl;
        this.soapAction = "http://WebXml.com.cn/getMobileCodeInfo";
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public int getSoapVersion() {
        return soapVersion;
    }

    /**
     * Any int is stored as given, with no range check.
     */
    public void setSoapVersion(int soapVersion) {
        this.soapVersion = soapVersion;
    }
}

/*
 * Holds one application version record as plain properties: a display version string, an integer
 * internal version, a package URL, an upgrade type, an explanation text and an md5Key. It extends
 * ViewBean and adds no logic beyond getters and setters.
 */
package com.selraro.whale.appmanage.bean;

/**
 * 应用版本bean
 */
public class AppVersionBean extends ViewBean {
    private String appId;
    private String upgradeExplain;
    private String externalVersion;
    /**
     * An int, unlike the string externalVersion, so it supports plain numeric comparison; it stays
     * 0 until set.
     */
    private int internalVersion;
    private String packageUrl;
    /**
     * A raw int code with no range check here; it defaults to 0.
     */
    private int upgradeType;
    private String md5Key;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUpgradeExplain() {
        return upgradeExplain;
    }

    public void setUpgradeExplain(String upgradeExplain) {
        this.upgradeExplain = upgradeExplain;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public int getInternalVersion() {
        return internalVersion;
    }

    public void setInternalVersion(int internalVersion) {
        this.internalVersion = internalVersion;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }
}

// Stand-in written for this project: replaces com.xuexiang.xupdate (XUpdate), which no registry
// here serves. Only what UpdateHelper sets and the prompt reads.
package com.xuexiang.xupdate.entity;

/**
 * The version offered for update.
 */
public class UpdateEntity {
    private boolean hasUpdate;
    private boolean isForce;
    private boolean isIgnorable;
    private int versionCode;
    private String versionName;
    private String updateContent;
    private String downloadUrl;

    public UpdateEntity setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
        return this;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    /** A forced update's prompt can't be cancelled. */
    public UpdateEntity setForce(boolean force) {
        isForce = force;
        return this;
    }

    public boolean isForce() {
        return isForce;
    }

    /** Kept only: the prompt offers no "ignore this version". */
    public UpdateEntity setIsIgnorable(boolean isIgnorable) {
        this.isIgnorable = isIgnorable;
        return this;
    }

    /** Kept only: the prompt shows the version name. */
    public UpdateEntity setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public UpdateEntity setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdateEntity setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public UpdateEntity setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

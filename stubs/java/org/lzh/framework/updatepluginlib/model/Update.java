package org.lzh.framework.updatepluginlib.model;

/**
 * Stand-in for UpdatePlugin's Update: the newest version's name, what is new in it, and where
 * to get it.
 */
public class Update {

    private String versionName;
    private String updateContent;
    private String updateUrl;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}

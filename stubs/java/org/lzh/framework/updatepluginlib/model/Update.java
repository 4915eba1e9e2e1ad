/*
 * Stand-in for UpdatePlugin's Update: the newest version's name.
 */
package org.lzh.framework.updatepluginlib.model;

public class Update {

    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

/*
 * Stand-in for the org.aisen.android framework's SettingExtra, written from the app's callers:
 * one named value attached to a Setting.
 */
package org.aisen.android.common.setting;

import java.io.Serializable;

public class SettingExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

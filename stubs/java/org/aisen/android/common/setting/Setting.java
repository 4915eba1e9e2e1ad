/*
 * Stand-in for the org.aisen.android framework's Setting, written from the app's callers: a
 * request action. value is the path of the endpoint; the extra "base_url" names the base it is
 * relative to (see ABizLogic).
 */
package org.aisen.android.common.setting;

import java.io.Serializable;
import java.util.Map;

public class Setting implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    private Map<String, SettingExtra> extras;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Map<String, SettingExtra> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, SettingExtra> extras) {
        this.extras = extras;
    }
}

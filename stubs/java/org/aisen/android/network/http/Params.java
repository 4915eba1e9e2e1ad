/*
 * Stand-in for the org.aisen.android framework's Params, written from the app's callers: the
 * request parameters in insertion order, every value kept as a String; a null value is not added.
 */
package org.aisen.android.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Params {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void addParameter(String key, Object value) {
        if (value != null) {
            values.put(key, String.valueOf(value));
        }
    }

    public String getParameter(String key) {
        return values.get(key);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Map<String, String> getVaules() {
        return values;
    }
}

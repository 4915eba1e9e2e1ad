/*
 * Stand-in for the org.aisen.android framework's FragmentArgs, written from the app's callers:
 * the arguments FragmentContainerActivity hands to the fragment it opens (each value is put in
 * the fragment's arguments under its key).
 */
package org.aisen.android.ui.activity.container;

import android.os.Bundle;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class FragmentArgs implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, Serializable> values = new LinkedHashMap<>();

    public void add(String key, Serializable value) {
        values.put(key, value);
    }

    void putTo(Bundle bundle) {
        for (String key : values.keySet())
            bundle.putSerializable(key, values.get(key));
    }
}

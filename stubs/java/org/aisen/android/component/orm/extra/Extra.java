/*
 * Stand-in for the org.aisen.android framework's Extra, written from the app's callers: the owner
 * and key that scope stored rows (stored in the columns com_m_common_owner and com_m_common_key).
 */
package org.aisen.android.component.orm.extra;

public class Extra {

    private final String owner;

    private final String key;

    public Extra(String owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String getOwner() {
        return owner;
    }

    public String getKey() {
        return key;
    }
}

/*
 * Stand-in for the org.aisen.android framework's TabItem, written from the app's callers: one tab
 * of a pager. The two two-argument constructors order their arguments differently:
 * (type, title) for two Strings, (title, tag) for a title and any Serializable tag.
 */
package org.aisen.android.support.bean;

import java.io.Serializable;

public class TabItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    private String type;

    private Serializable tag;

    public TabItem() {
    }

    public TabItem(String title) {
        this.title = title;
    }

    public TabItem(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public TabItem(String title, Serializable tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Serializable getTag() {
        return tag;
    }

    public void setTag(Serializable tag) {
        this.tag = tag;
    }
}

/*
 * Stand-in for the org.aisen.android framework's ActionItem, written from the app's callers: one
 * entry of a QuickAction popup (id and title; a sticky item leaves the popup open when tapped).
 */
package org.aisen.android.ui.widget.quickaction;

public class ActionItem {

    final int actionId;
    private final String title;
    boolean sticky;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Stand-in for the org.aisen.android framework's IPaging, written from the app's callers: the
 * cursors of a paged list. previousPage is sent with a pull-down refresh, nextPage when loading
 * more; processData runs after each page has been merged into the list, with its first and last
 * item (does nothing unless overridden).
 */
package org.aisen.android.support.paging;

import java.io.Serializable;

public class IPaging<T, Ts> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String previousPage;

    protected String nextPage;

    public void processData(Ts newDatas, T firstData, T lastData) {
    }

    public String getPreviousPage() {
        return previousPage;
    }

    public void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}

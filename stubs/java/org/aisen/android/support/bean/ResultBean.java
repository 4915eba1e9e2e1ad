/*
 * Stand-in for the org.aisen.android framework's ResultBean, written from the app's callers: the
 * base of a page of results. endPaging says no further page follows; refreshInsertIndex is where
 * the rows of a pull-down refresh go into the list.
 */
package org.aisen.android.support.bean;

import java.io.Serializable;

public class ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean endPaging;

    private int refreshInsertIndex;

    public boolean isEndPaging() {
        return endPaging;
    }

    public void setEndPaging(boolean endPaging) {
        this.endPaging = endPaging;
    }

    public int getRefreshInsertIndex() {
        return refreshInsertIndex;
    }

    public void setRefreshInsertIndex(int refreshInsertIndex) {
        this.refreshInsertIndex = refreshInsertIndex;
    }
}

/*
 * Stand-in for the org.aisen.android framework's pull-to-refresh list fragment, written from the
 * app's callers: an APagingFragment on a RecyclerView (default layout
 * {@code comm_ui_recycleview_swiperefresh}) whose SwipeRefreshLayout, id
 * {@code swipeRefreshLayout} when the layout has one, starts requestData(RefreshMode.refresh).
 * The spinner stops when a paging task ends.
 */
package org.aisen.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.garlarix.caimaosport.R;

public abstract class ARecycleViewSwipeRefreshFragment<T, Ts, Header> extends APagingFragment<T, Ts, Header, RecyclerView>
        implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int inflateContentView() {
        return R.layout.comm_ui_recycleview_swiperefresh;
    }

    @Override
    protected void setupRefreshView(Bundle savedInstanceState) {
        super.setupRefreshView(savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        setupSwipeRefreshLayout();
    }

    /** Makes this fragment the SwipeRefreshLayout's listener (also called when there is none). */
    protected void setupSwipeRefreshLayout() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(this);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        requestData(RefreshMode.refresh);
    }

    @Override
    void onPagingTaskFinished() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }
}

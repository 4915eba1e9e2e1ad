/*
 * Stand-in for the org.aisen.android framework's paging list fragment, written from the app's
 * callers. The list is the RecyclerView with id {@code recycleview} (getRefreshView()); its rows
 * are the header rows of configHeaderViewCreator(), one row per item of getAdapterItems() made by
 * configItemViewCreator() (view type = the item's itemType() when it implements
 * IPagingAdapter.ItemTypeData, else 0), and a footer row from configFooterViewCreator().
 * <p>
 * Loading: requestData() is requestData(RefreshMode.reset); the subclass runs an APagingTask for
 * the mode. reset loads the list from the start (with fresh paging from newPaging()), refresh
 * fetches newer items (previousPage), update fetches the next page (nextPage) and starts by
 * itself when the list is scrolled to its end, or by a tap on the footer, while the last page was
 * not the end and no paging task runs. Only reset and update set the footer. A tapped content
 * row calls onItemClick(null, row view, index in getAdapterItems(), index).
 */
package org.aisen.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garlarix.caimaosport.R;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.ResultBean;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.fragment.adapter.IPagingAdapter;
import org.aisen.android.ui.fragment.itemview.AHeaderItemViewCreator;
import org.aisen.android.ui.fragment.itemview.BasicFooterView;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

import java.util.ArrayList;
import java.util.List;

public abstract class APagingFragment<T, Ts, Header, V extends View> extends ABaseFragment {

    public enum RefreshMode { reset, refresh, update }

    /** Texts of the empty view; setupRefreshConfig may change them. */
    public static class RefreshConfig {
        public String emptyHint;
        public String reloadBtnText;
    }

    /** Footer states (getFooterState()). */
    public static final int FOOTER_MORE = 0, FOOTER_LOADING = 1, FOOTER_FAILED = 2, FOOTER_END = 3;

    private static final int FOOTER_TYPE = Integer.MIN_VALUE;

    private List<T> items = new ArrayList<>();
    private IPaging<T, Ts> paging;
    private final RefreshConfig refreshConfig = new RefreshConfig();
    private PagingAdapter adapter;
    private V refreshView;
    private int footerState = FOOTER_MORE;
    private APagingTask<?, ?, ?> runningTask;

    public abstract IItemViewCreator<T> configItemViewCreator();

    public abstract void requestData(RefreshMode mode);

    protected AHeaderItemViewCreator<Header> configHeaderViewCreator() {
        return null;
    }

    protected IItemViewCreator<T> configFooterViewCreator() {
        return new IItemViewCreator<T>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(BasicFooterView.LAYOUT_RES, parent, false);
            }

            @Override
            public IITemView<T> newItemView(View convertView, int viewType) {
                return new BasicFooterView<T>(getActivity(), convertView, APagingFragment.this);
            }
        };
    }

    protected IPaging<T, Ts> newPaging() {
        return null;
    }

    protected void setupRefreshConfig(RefreshConfig config) {
    }

    /** Whether header rows wait for initHeader() instead of being added at setup. */
    protected boolean delayAddHeader() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paging = newPaging();
        refreshConfig.emptyHint = getString(R.string.comm_empty_hint);
        refreshConfig.reloadBtnText = getString(R.string.comm_reload);
        setupRefreshConfig(refreshConfig);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        setupRefreshView(savedInstanceState);
    }

    /** Finds the RecyclerView, gives it a vertical LinearLayoutManager and the adapter. */
    @SuppressWarnings("unchecked")
    protected void setupRefreshView(Bundle savedInstanceState) {
        refreshView = (V) findViewById(R.id.recycleview);
        RecyclerView recyclerView = (RecyclerView) refreshView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PagingAdapter();
        if (!delayAddHeader())
            adapter.buildHeaders();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!items.isEmpty() && footerState == FOOTER_MORE && !view.canScrollVertically(1))
                    loadMore();
            }
        });
    }

    public V getRefreshView() {
        return refreshView;
    }

    /** Rebuilds the header rows from the header creator's current setHeaders(). */
    public void initHeader() {
        if (adapter != null) {
            adapter.buildHeaders();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestData() {
        requestData(RefreshMode.reset);
    }

    /** Loads the next page, unless paging has ended or a paging task is running. */
    public void loadMore() {
        if (footerState != FOOTER_END && runningTask == null)
            requestData(RefreshMode.update);
    }

    public int getFooterState() {
        return footerState;
    }

    /** The live list of the rows' items. */
    public List<T> getAdapterItems() {
        return items;
    }

    /** Replaces the items with a copy of {@code items}. */
    public void setAdapterItems(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public IPagingAdapter<T> getAdapter() {
        return adapter;
    }

    public IPaging<T, Ts> getPaging() {
        return paging;
    }

    @Override
    public boolean isContentEmpty() {
        return items.isEmpty();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** Called when a paging task has ended, either way. */
    void onPagingTaskFinished() {
    }

    /** Shows a page load: the state views, the footer and the rows. */
    private void showState(String failure) {
        hideLoading();
        setFailedState(items.isEmpty() && failure != null
                ? getString(R.string.comm_load_failed, failure) : null);
        setEmptyState(items.isEmpty() && failure == null, refreshConfig.emptyHint, refreshConfig.reloadBtnText);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * A paging task: workInBackground(mode, previousPage, nextPage, params) fetches a page,
     * parseResult turns it into items, and handleResult decides how they join the list: true
     * replaces the list with them (the default for reset), false inserts them at the result's
     * refreshInsertIndex for refresh and appends them otherwise.
     */
    public abstract class APagingTask<Params, Progress, Result> extends WorkTask<Params, Progress, Result> {

        protected RefreshMode mode;

        public APagingTask(RefreshMode mode) {
            this.mode = mode;
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            // A reset takes over from a running paging task; a refresh or update meanwhile is dropped.
            if (runningTask != null && mode != RefreshMode.reset)
                return;
            runningTask = this;
            if (mode == RefreshMode.reset) {
                paging = newPaging();
                if (items.isEmpty()) {
                    setFailedState(null);
                    setEmptyState(false, null, null);
                    showLoading();
                }
            } else if (mode == RefreshMode.update) {
                footerState = FOOTER_LOADING;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

        @Override
        public Result workInBackground(Params... params) throws TaskException {
            if (runningTask != this)
                return null; // dropped: fetches nothing
            IPaging<T, Ts> p = paging;
            return workInBackground(mode, p == null ? null : p.getPreviousPage(), p == null ? null : p.getNextPage(), params);
        }

        protected abstract Result workInBackground(RefreshMode mode, String previousPage, String nextPage,
                                                   Params... params) throws TaskException;

        protected abstract List<T> parseResult(Result result);

        protected boolean handleResult(RefreshMode mode, List<T> datas) {
            return mode == RefreshMode.reset;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onSuccess(Result result) {
            super.onSuccess(result);
            List<T> datas = result == null ? null : parseResult(result);
            if (datas == null)
                datas = new ArrayList<>();
            if (handleResult(mode, datas)) {
                items = new ArrayList<>(datas);
            } else if (mode == RefreshMode.refresh) {
                int index = result instanceof ResultBean ? ((ResultBean) result).getRefreshInsertIndex() : 0;
                items.addAll(Math.max(0, Math.min(index, items.size())), datas);
            } else {
                items.addAll(datas);
            }
            if (mode != RefreshMode.refresh)
                footerState = result instanceof ResultBean && ((ResultBean) result).isEndPaging() ? FOOTER_END : FOOTER_MORE;
            if (paging != null) {
                paging.processData((Ts) result, items.isEmpty() ? null : items.get(0),
                        items.isEmpty() ? null : items.get(items.size() - 1));
            }
            showState(null);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            if (mode == RefreshMode.update)
                footerState = FOOTER_FAILED;
            showState(exception.getMessage());
        }

        /**
         * A page for a fragment that has left its activity, or of a task a reset took over from, is
         * dropped; a page whose view is only detached (a pager page) keeps it for its next view.
         */
        @Override
        protected boolean isDeliverable() {
            return getActivity() != null && runningTask == this;
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            if (runningTask == this)
                runningTask = null;
            onPagingTaskFinished();
        }
    }

    /** The list's adapter: header rows, content rows, footer row. */
    private class PagingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IPagingAdapter<T> {

        private final List<Integer> headerTypes = new ArrayList<>();
        /** Header rows made by buildHeaders and not yet handed to the RecyclerView, by type. */
        private final SparseArray<RecyclerView.ViewHolder> newHeaders = new SparseArray<>();
        private final IItemViewCreator<T> itemCreator = configItemViewCreator();
        private final IItemViewCreator<T> footerCreator = configFooterViewCreator();

        /** Header rows are made at once, so their item views exist before any data arrives. */
        @SuppressWarnings("unchecked")
        void buildHeaders() {
            newHeaders.clear();
            headerTypes.clear();
            AHeaderItemViewCreator<Header> creator = configHeaderViewCreator();
            if (creator == null)
                return;
            for (int[] header : creator.setHeaders()) {
                View view = creator.newContentView(getLayoutInflater(), (ViewGroup) refreshView, header[1]);
                IITemView<Header> itemView = creator.newItemView(view, header[1]);
                itemView.onBindView(view);
                newHeaders.put(header[1], (RecyclerView.ViewHolder) itemView);
                headerTypes.add(header[1]);
            }
        }

        @Override
        public int getItemCount() {
            return headerTypes.size() + items.size() + (footerCreator == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerTypes.size())
                return headerTypes.get(position);
            int index = position - headerTypes.size();
            if (index == items.size())
                return FOOTER_TYPE;
            T item = items.get(index);
            return item instanceof ItemTypeData ? ((ItemTypeData) item).itemType() : 0;
        }

        @Override
        @SuppressWarnings("unchecked")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder made = newHeaders.get(viewType);
            if (made != null) {
                newHeaders.remove(viewType);
                return made;
            }
            boolean header = headerTypes.contains(viewType);
            IItemViewCreator<?> creator = viewType == FOOTER_TYPE ? footerCreator
                    : header ? configHeaderViewCreator() : itemCreator;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = creator.newContentView(inflater, parent, viewType);
            IITemView<?> itemView = creator.newItemView(view, viewType);
            itemView.onBindView(view);
            final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) itemView;
            if (viewType != FOOTER_TYPE && !header) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = holder.getAdapterPosition() - headerTypes.size();
                        if (index >= 0 && index < items.size())
                            onItemClick(null, v, index, index);
                    }
                });
            }
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int index = position - headerTypes.size();
            if (index < 0) {
                ((IITemView<?>) holder).onBindView(holder.itemView);
            } else {
                ((IITemView<T>) holder).onBindData(holder.itemView, index < items.size() ? items.get(index) : null, index);
            }
        }
    }
}

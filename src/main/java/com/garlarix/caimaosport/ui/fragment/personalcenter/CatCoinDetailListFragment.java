/*
 * A paged list of the user's cat-coin records, with swipe refresh. requestData starts a
 * GetCapitalDetailTask, whose background step fetches a page from the SDK starting at the current
 * item count. handleResult clears the list on a pull refresh before the base class merges the
 * page. Tapping a row opens a dialog with that record's detail text, and launch opens the fragment
 * in a container activity with empty arguments.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CapitalDetailBean;
import com.garlarix.caimaosport.support.bean.CapitalDetailBeans;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.personalcenter.view.CapitalDetailItemView;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 *
 * //////////我的钱猫币明细////////////
 *
 */
public class CatCoinDetailListFragment
        extends ARecycleViewSwipeRefreshFragment<CapitalDetailBean, CapitalDetailBeans, CapitalDetailBean> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.cat_coin_detail);
    }

    @Override
    public IItemViewCreator<CapitalDetailBean> configItemViewCreator() {
        return new IItemViewCreator<CapitalDetailBean>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.list_item_capital_detail, parent, false);
            }

            @Override
            public IITemView<CapitalDetailBean> newItemView(View convertView, int viewType) {
                return new CapitalDetailItemView(getActivity(), convertView);
            }
        };
    }

    @Override
    protected void setupRefreshConfig(RefreshConfig config) {
        super.setupRefreshConfig(config);
        // This is the text the base fragment shows when the list comes back empty.
        config.emptyHint = getString(R.string.no_record);
    }

    @Override
    public void requestData(RefreshMode mode) {
        new GetCapitalDetailTask(mode).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        super.onItemClick(parent, itemView, position, id);
        // The adapter position indexes straight into the current items, so the dialog shows the
        // detail string of the tapped record.
        DialogHelper.showDialog(getActivity(), getAdapterItems().get(position).getDetail());
    }

    private class GetCapitalDetailTask extends APagingTask<Void, Void, CapitalDetailBeans> {

        GetCapitalDetailTask(RefreshMode refreshMode) {
            super(refreshMode);
        }

        @Override
        protected CapitalDetailBeans workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... params) throws TaskException {
            // Refresh and reset restart at offset 0. Any other mode, such as loading more, starts
            // after the items already shown, so 20 loaded items give a start of 20.
            int start = 0;
            if (mode != RefreshMode.refresh && mode != RefreshMode.reset) {
                start = getAdapterItems().size();
            }

            // The first argument is passed as is. The returned list is wrapped in
            // CapitalDetailBeans so that parseResult can take it back out.
            List<CapitalDetailBean> capitalDetailBeans = SDK.newInstance().getCapitalDetail(6, start);
            CapitalDetailBeans beans = new CapitalDetailBeans();
            beans.setList(capitalDetailBeans);
            // Paging ends when a page has fewer than 20 records. If 12 come back, that marks the
            // end; exactly 20 lets another load-more request run.
            beans.setEndPaging(capitalDetailBeans.size() < 20);
            return beans;
        }

        @Override
        protected List<CapitalDetailBean> parseResult(CapitalDetailBeans object) {
            return object.getList();
        }

        @Override
        protected boolean handleResult(RefreshMode refreshMode, List<CapitalDetailBean> pagingResult) {
            // Only a refresh clears the items before the base class adds the new page; other modes
            // go straight to super.handleResult.
            if (refreshMode == RefreshMode.refresh) {
                setAdapterItems(new ArrayList<CapitalDetailBean>());
            }
            return super.handleResult(refreshMode, pagingResult);
        }
    }

    public static void launch(Activity from) {
        MyFragmentContainerActivity.launch(from, CatCoinDetailListFragment.class, new FragmentArgs());
    }
}

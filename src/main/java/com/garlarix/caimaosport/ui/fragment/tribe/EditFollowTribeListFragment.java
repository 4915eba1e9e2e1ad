/*
 * Lets the user edit which tribes they follow and sends the changes to the server.
 * GetTribeListTask loads the list; its onSuccess sets myGroups as the fixed baseline and
 * willFollowTribes as the editable selection. The selection is drawn as a horizontal strip, and
 * all tribes appear grouped in the expandable list. A tap in either place adds or removes a tribe
 * by id, and updateWhenWillFollowChanged then redraws both views. hasChanged compares selection
 * with baseline, so the back key and the OK item either submit through AddOrDeleteFollowTask or
 * simply finish. A successful submit sets RESULT_OK and closes the activity.
 */
package com.garlarix.caimaosport.ui.fragment.tribe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.TribeBean;
import com.garlarix.caimaosport.support.bean.TribeGroupBean;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.CMViewHelper;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.support.util.InitViewUtil;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;
import com.garlarix.caimaosport.ui.fragment.tribe.adapter.TribeExpandableListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * 编辑我关注的爆料群
 * 
 */
public class EditFollowTribeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TribeExpandableListViewAdapter.OnTribeAdapterClickListener {

    /**
     * 启动EditFollowTribeListFragment的请求码
     */
    public static final int REQUEST_CODE_EDIT_TRIBES = 1;

    /**
     * Shared by the list and the selection logic: besides the groups, it holds the set of selected
     * tribe ids that isInWillFollowed reads, so it must be regenerated after every change to
     * willFollowTribes.
     */
    private TribeExpandableListViewAdapter tribeExpandableListViewAdapter;

    @ViewInject(id = R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(id = R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @ViewInject(id = R.id.expandableListView)
    ExpandableListView expandableListView;
    /**
     * Holds one inflated item per selected tribe; fillWillFollowView empties and rebuilds it on
     * every change.
     */
    @ViewInject(id = R.id.myFollowContainer)
    LinearLayout myFollowContainer;
    @ViewInject(id = R.id.myFollowTip)
    TextView myFollowTip;

    // 我加入的爆料群，是动态变化的
    private List<TribeBean> willFollowTribes;
    // 我之前加入的爆料群，初始化后不变
    private List<TribeBean> myGroups = new ArrayList<TribeBean>();


    /**
     * Only sets up the title, menu and adapter; no data is loaded here, because loading starts
     * from onRefresh. Passing this as the adapter listener routes list taps to onTribeItemClick.
     */
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        this.getBaseActivity().getSupportActionBar().setTitle(R.string.edit_my_follow_tribe);
        this.getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called, so the
        // OK item would not appear.
        setHasOptionsMenu(true);

        swipeRefreshLayout.setOnRefreshListener(this);
        InitViewUtil.initSwipyRefreshLayout(swipeRefreshLayout);

        tribeExpandableListViewAdapter = new TribeExpandableListViewAdapter(getActivity(), this);
        expandableListView.setAdapter(tribeExpandableListViewAdapter);
    }



    /**
     * Returning true consumes the back press while the dialog decides: OK submits the edits,
     * cancel closes without saving. With no changes it returns false and normal back handling
     * runs.
     */
    @Override
    public boolean onBackClick() {
        // 如果点击了返回键且有改变,提示提交更改型对话框.
        if (hasChanged()) {
            String message = getActivity().getString(R.string.submit_edit_tribe);
            View.OnClickListener okListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitChange();
                }
            };

            View.OnClickListener cancelListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CMViewHelper.finish(EditFollowTribeListFragment.this);
                }
            };
            DialogHelper.showBtnDialog(getActivity(), message, okListener, cancelListener);
            return true;
        }
        return false;
    }

    /**
     * Started for a result with REQUEST_CODE_EDIT_TRIBES; TribeListFragment checks this code in
     * onActivityResult and reloads on RESULT_OK.
     */
    public static void launch(Fragment fragment) {
        FragmentArgs args = new FragmentArgs();
        args.add("canSwipe", true);
        MyFragmentContainerActivity.launchForResult(fragment, EditFollowTribeListFragment.class, args, REQUEST_CODE_EDIT_TRIBES);
    }

    /**
     * Stores the tab under the "bean" key of the arguments.
     */
    public static ABaseFragment newInstance(TabItem tabItem) {
        EditFollowTribeListFragment fragment = new EditFollowTribeListFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", tabItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_follow_tribe, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The OK item submits only when something differs and otherwise just closes; super is still
     * called for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ok) {
            if (hasChanged()) {
                submitChange();
            } else {
                CMViewHelper.finish(this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order of the array matters: the task reads index 0 as the ids to add and index 1 as the ids
     * to delete.
     */
    private void submitChange() {
        String adds = getAddedTribeIds();
        String deletes = getDeletedTribeIds();
        new AddOrDeleteFollowTask().execute(new String[] { adds, deletes });
    }

    /**
     * 判断当前修改情况是否需要提交
     * 
     * @return true需要提交到服务器,更新数据<br>
     *         false不需要
     */
    private boolean hasChanged() {
        // Example: baseline ids [1,2] and selection [2,3] give adds "3" and deletes "1", so true;
        // identical lists give two empty strings and false.
        String adds = getAddedTribeIds();
        String deletes = getDeletedTribeIds();
        if (!TextUtils.isEmpty(adds) || !TextUtils.isEmpty(deletes)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        new GetTribeListTask().execute();
    }

    private class GetTribeListTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().getTribeList();
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            
            // Only a hasGroup value of exactly 1 counts as having follows; any other value,
            // including a missing field, which getIntValue reads as 0, takes the recommended
            // branch.
            JSONObject jsonObject = JSON.parseObject(result);
            boolean hasGroup = false;
            if (jsonObject.getIntValue("hasGroup") == 1) {
                hasGroup = true;
            }
            List<TribeGroupBean> allGroups = FastJsonUtils.getBeanList(jsonObject, "allGroups", TribeGroupBean.class);
            
            // 如果已经关注了爆料群,显示我关注的爆料群.
            if (hasGroup) {
                // The baseline is replaced on every reload, and the selection gets its own list so
                // that adding or removing does not alter the baseline the diff is taken against.
                myGroups = FastJsonUtils.getBeanList(jsonObject, "myGroups", TribeBean.class);
                willFollowTribes = copyTribeList(myGroups); // 复制一份
            } else { // 如果没有关注爆料群,展示推荐爆料群
                // The recommended list becomes the selection itself. myGroups is not reassigned
                // here, so on a first load it is still empty, every recommended tribe counts as an
                // addition, and hasChanged is true before the user touches anything.
                List<TribeBean> recommendGroups = FastJsonUtils.getBeanList(jsonObject, "recommendGroups", TribeBean.class);
                willFollowTribes = recommendGroups;
            }
            
            // 填充爆料群大标题文本
            fillWillFollowTip(hasGroup);
            // 填充新关注的爆料群view
            fillWillFollowView();
            // 去除空的group
            allGroups = removeEmptyGroups(allGroups); 
            
            // The id set must be generated before notifyDataSetChanged so rows redraw with the
            // current follow state.
            tribeExpandableListViewAdapter.setTribeGroupBeans(allGroups);
            // 获取将要显示的爆料群的set集合
            tribeExpandableListViewAdapter.generateWillFollowTribeIdSet(willFollowTribes);
            tribeExpandableListViewAdapter.notifyDataSetChanged();
            // Group 0 is always expanded; group 1 only when exactly two groups remain, so with
            // three non-empty groups only the first opens.
            expandableListView.expandGroup(0);
            if (allGroups.size() == 2) {
                expandableListView.expandGroup(1);
            }
        }

        /**
         * Runs after success or failure, so the refresh spinner stops in both cases.
         */
        @Override
        protected void onFinished() {
            super.onFinished();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 浅复制
     * @param tribes
     * @return
     */
    private List<TribeBean> copyTribeList(List<TribeBean> tribes) {
        // New list, same TribeBean objects; only membership is independent, which is enough
        // because edits add or remove elements and never change their fields.
        List<TribeBean> copyTribes = new ArrayList<TribeBean>();
        for (TribeBean tribeBean : tribes) {
            copyTribes.add(tribeBean);
        }
        return copyTribes;
    }

    /**
     * 将准备关注的爆料群填入到view里
     */
    private void fillWillFollowView() {
        // removeAllViews first so a rebuild replaces the strip instead of appending duplicates;
        // items follow the selection order.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        myFollowContainer.removeAllViews();
        for (TribeBean tribeBean : willFollowTribes) {
            View tribeView = layoutInflater.inflate(R.layout.scrollview_item_tribe, null);
            fillOneTribe(tribeBean, tribeView);
            myFollowContainer.addView(tribeView);
        }

    }

    /**
     * 去除空的group
     * 
     * @param groupList
     * @return
     */
    private List<TribeGroupBean> removeEmptyGroups(List<TribeGroupBean> groupList) {
        // Keeps only groups whose children list is non-empty, so getChildren must not return null
        // here. Example: groups with 3, 0 and 2 tribes yield two groups.
        List<TribeGroupBean> newGroupList = new ArrayList<TribeGroupBean>();
        for (TribeGroupBean group : groupList) {
            List<TribeBean> tribeList = group.getChildren();
            if (!tribeList.isEmpty()) {
                newGroupList.add(group);
            }
        }
        return newGroupList;
    }

    /**
     * 获取新增加的爆料群
     */
    private String getAddedTribeIds() {
        // Ids in the selection but not in the baseline. Example: baseline [1,2], selection [2,3,4]
        // leads to "3,4"; an empty string means nothing to add.
        List<Integer> oldIds = getIds(myGroups);
        List<Integer> newIds = getIds(getWillFollowTribes());
        newIds.removeAll(oldIds);
        // A comma goes only between ids, never leading or trailing.
        StringBuffer sb = new StringBuffer();
        for (Integer id : newIds) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * Runs both server calls in sequence, adds then deletes, even when one id string is empty. It
     * returns the joined error messages, where an empty result means both calls succeeded.
     */
    private class AddOrDeleteFollowTask extends WorkTask<String, Void, String> {
        
        @Override
        protected void onPrepare() {
            super.onPrepare();
            // The loading indicator shown here is hidden in onSuccess and in onFailure.
            CMViewHelper.showLoading(getBaseActivity());
        }

        @Override
        public String workInBackground(String... ids) throws TaskException {
            String adds = ids[0];
            String deletes = ids[1];
            // 先添加,再删除
            CommenResultBean add = SDK.newInstance().addFollowTribes(adds);
            CommenResultBean delete = SDK.newInstance().deleteFollowTribes(deletes);
            StringBuffer errorMsg = new StringBuffer();
            // Example: add fails with "A" and delete fails with "B", giving "A,B"; only delete
            // failing gives just "B".
            if (!add.isSuccess()) {
                errorMsg.append(add.getErrorMessage());
            } 
            if (!delete.isSuccess()) {
                if (errorMsg.length() > 0) {
                    errorMsg.append(",");
                }
                errorMsg.append(delete.getErrorMessage());
            }
            return errorMsg.toString();
        }

        @Override
        protected void onSuccess(String result) {
            super.onSuccess(result);
            CMViewHelper.hideLoading(getBaseActivity());
            // A non-empty result shows the errors and leaves the screen and the edits as they are,
            // so the user can retry; only an empty result finishes.
            if (!TextUtils.isEmpty(result)) {
                showMessage(result);
            } else {
                showMessage(R.string.deal_success);
                dealFinishAfterSubmitSuccess();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // A failed request also takes the loading indicator down; the edits stay in place.
            CMViewHelper.hideLoading(getBaseActivity());
            showMessage(exception.getMessage());
        }
    }

    /**
     * 获取删除的爆料群
     */
    private String getDeletedTribeIds() {
        // Baseline ids missing from the selection. Example: baseline [1,2,5], selection [2] gives
        // "1,5".
        List<Integer> oldIds = getIds(myGroups);
        List<Integer> newIds = getIds(getWillFollowTribes());
        List<Integer> willDeleteIds = new ArrayList<Integer>();

        for (Integer id : oldIds) {
            if (!newIds.contains(id)) {
                willDeleteIds.add(id);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (Integer id : willDeleteIds) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * 获取爆料群id集合
     * 
     * @param tribes
     * @return
     */
    private List<Integer> getIds(@NonNull List<TribeBean> tribes) {
        // Keeps list order and duplicates; the diff methods depend only on membership.
        List<Integer> ids = new ArrayList<Integer>();
        for (TribeBean tribeBean : tribes) {
            ids.add(tribeBean.getId());
        }
        return ids;
    }

    /**
     * Binds one strip item; tapping it always removes that tribe from the selection.
     */
    private void fillOneTribe(final TribeBean tribeBean, View view) {
        SimpleDraweeView tribeLogo = (SimpleDraweeView) view.findViewById(R.id.tribeLogo);
        TextView tribeName = (TextView) view.findViewById(R.id.name);
        View line = view.findViewById(R.id.line);
        // Reference comparison: the bean is taken from willFollowTribes itself, so the last
        // element matches itself and its divider is hidden.
        if (tribeBean == willFollowTribes.get(willFollowTribes.size() - 1)) {
            line.setVisibility(View.GONE);
        }
        tribeLogo.setImageURI(Uri.parse(tribeBean.getLogoPath()));
        tribeName.setText(tribeBean.getGname());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteTribeAndUpdateView(tribeBean);
            }
        });
    }

    /**
     * Matches by id rather than by reference, because a list tap passes the adapter's bean, which
     * can be a different object with the same id. Only the first match is removed, and the break
     * right after remove stops the for-each before it iterates a modified list.
     */
    private void deleteTribeAndUpdateView(TribeBean tribeBean) {
        // 按id查找并删除
        for (TribeBean tribe : willFollowTribes) {
            if (tribe.getId() == tribeBean.getId()) {
                willFollowTribes.remove(tribe);
                break;
            }
        }
        updateWhenWillFollowChanged();
    }

    /**
     * Appends without checking for duplicates; onTribeItemClick only calls this when the id is not
     * already selected.
     */
    private void addTribeAndUpdateView(TribeBean tribeBean) {
        willFollowTribes.add(tribeBean);
        updateWhenWillFollowChanged();
    }

    /**
     * 当willFollowTribe变化时，调用此方法
     */
    private void updateWhenWillFollowChanged() {
        // 重新填充将会显示的爆料群view
        fillWillFollowView();
        // 重新生成willFollowSet集合，更新adapter的状态
        tribeExpandableListViewAdapter.generateWillFollowTribeIdSet(willFollowTribes);
        // Runs after the id set is regenerated so the list rows show the new selected state.
        tribeExpandableListViewAdapter.notifyDataSetChanged();
    }

    @NonNull
    private List<TribeBean> getWillFollowTribes() {
        // willFollowTribes stays null until the first successful load, so hasChanged would
        // otherwise fail on an early back press; with both lists empty it reports no change.
        if (willFollowTribes == null) {
            willFollowTribes = new ArrayList<TribeBean>();
        }
        return willFollowTribes;
    }

    /**
     * 显示“我关注的爆料群”下的文字提示
     */
    private void fillWillFollowTip(boolean hasFollowTribe) {
        // The label depends on whether the selection came from followed tribes or from
        // recommendations.
        if (hasFollowTribe) {
            myFollowTip.setText(R.string.your_tribes);
        } else {
            myFollowTip.setText(R.string.your_recommend_tribes);
        }
    }

    /**
     * 判断这个爆料群在展开的列表里是否已经关注过了
     * 
     * @param tribeId
     * @return
     */
    private boolean isInWillFollowed(int tribeId) {
        // Reads the adapter's id set, which matches willFollowTribes as long as
        // updateWhenWillFollowChanged ran after each change.
        return tribeExpandableListViewAdapter.getFollowTribeIdSet().contains(tribeId);
    }

    /**
     * Toggles the tapped tribe: a selected id is removed, any other is appended.
     */
    @Override
    public void onTribeItemClick(int groupPosition, int childPosition, TribeBean tribeBean) {
        if (isInWillFollowed(tribeBean.getId())) {
            deleteTribeAndUpdateView(tribeBean);
        } else {
            addTribeAndUpdateView(tribeBean);
        }
    }

    /**
     * Required by the listener interface; does nothing here.
     */
    @Override
    public void onEditMyTribeClick() {
        // 编辑按钮在此界面中没有用到
    }

    /**
     * A call with show false starts a reload; a call with true does nothing.
     */
    @Override
    protected void onShow(boolean show) {
        super.onShow(show);
        if (!show) {
            onRefresh();
        }
    }
    
    /**
     * 提交成功后，处理完成后的事情
     */
    private void dealFinishAfterSubmitSuccess() {
        // The task can complete after the fragment is detached, when getActivity is null; in that
        // case no result is set.
        if (getActivity() != null) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Layout inflated for this fragment.
     */
    @Override
    public int inflateContentView() {
        return R.layout.fragment_edit_tribe_list;
    }

}

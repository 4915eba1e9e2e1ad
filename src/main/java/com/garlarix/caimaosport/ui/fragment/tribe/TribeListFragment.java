/*
 * Shows all tribes in an expandable list and adds the user's followed tribes as an extra first
 * group. The list reloads on pull-to-refresh, on onShow(false), after a changed account state,
 * after login or an edit screen returning RESULT_OK, and on a sticky follow event received while
 * resumed. With no follows, a prompt offers either login or the edit screen, depending on login
 * state. Tapping a tribe opens it.
 */
package com.garlarix.caimaosport.ui.fragment.tribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.TribeBean;
import com.garlarix.caimaosport.support.bean.TribeGroupBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.support.util.InitViewUtil;
import com.garlarix.caimaosport.ui.activity.LoginActivity;
import com.garlarix.caimaosport.ui.activity.TribeActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;
import com.garlarix.caimaosport.ui.fragment.tribe.adapter.TribeExpandableListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 爆料群列表
 */
public class TribeListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TribeExpandableListViewAdapter.OnTribeAdapterClickListener {

    private TribeExpandableListViewAdapter tribeExpandableListViewAdapter;

    @ViewInject(id = R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(id = R.id.expandableListView)
    ExpandableListView expandableListView;
    @ViewInject(id = R.id.myFollowContainer)
    View myFollowContainer;
    @ViewInject(id = R.id.myFollowTip)
    TextView myFollowTip;
    /**
     * The click attribute binds the view to the public method loginOrAddFollow by name, so
     * renaming that method breaks the button.
     */
    @ViewInject(id = R.id.loginOrAddFollow, click = "loginOrAddFollow")
    TextView loginOrAddFollow;


    /**
     * The adapter is created here, so isContentEmpty treats the time before this call as empty.
     */
    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        swipeRefreshLayout.setOnRefreshListener(this);
        InitViewUtil.initSwipyRefreshLayout(swipeRefreshLayout);

        tribeExpandableListViewAdapter = new TribeExpandableListViewAdapter(getActivity(), this);
        expandableListView.setAdapter(tribeExpandableListViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits delivery to the resumed
        // state; a sticky event posted meanwhile is delivered on the next registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void onEventFollowOrCancelFollow(MessageEvent event) {
        if (TextUtils.equals(event.getName(), "FOLLOW_OR_CANCEL_FOLLOW_TRIBE")) {
            // 当前列表为空，不需要刷新
            if (!isContentEmpty()) {
                onRefresh();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public boolean isContentEmpty() {
        // True before layoutInit has created the adapter, or when the adapter holds no groups.
        return tribeExpandableListViewAdapter == null || tribeExpandableListViewAdapter.isEmpty();
    }

    public static ABaseFragment newInstance(TabItem tabItem) {
        TribeListFragment fragment = new TribeListFragment();
        Bundle args = new Bundle();
        args.putSerializable("bean", tabItem);
        fragment.setArguments(args);
        return fragment;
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
            // Display order: the followed group first when present, then each non-empty server
            // group.
            List<TribeGroupBean> groupList = new ArrayList<TribeGroupBean>();
            JSONObject jsonObject = JSON.parseObject(result);
            boolean hasGroup = false;
            // Only a value of exactly 1 means the user follows tribes.
            if (jsonObject.getIntValue("hasGroup") == 1) {
                hasGroup = true;
            }
            List<TribeGroupBean> allGroups = FastJsonUtils.getBeanList(jsonObject, "allGroups", TribeGroupBean.class);

            if (hasGroup) {
                List<TribeBean> tribes = FastJsonUtils.getBeanList(jsonObject, "myGroups", TribeBean.class);
                // 我已经关注的群，复用Group
                TribeGroupBean myFollowGroup = new TribeGroupBean();
                // A locally built group holding the followed tribes, titled from a string
                // resource.
                myFollowGroup.setGname(getResources().getString(R.string.has_follow));
                myFollowGroup.setChildren(tribes);
                groupList.add(myFollowGroup);
            }
            // Runs on every reload so the prompt tracks both follow state and login state.
            setMyFollowLayout(hasGroup);

            // 将其他的组加进去
            for (TribeGroupBean group: allGroups) {
                List<TribeBean> subEntities = group.getChildren();
                if (!subEntities.isEmpty()) {
                    groupList.add(group);
                }
            }
            tribeExpandableListViewAdapter.setTribeGroupBeans(groupList);
            tribeExpandableListViewAdapter.notifyDataSetChanged();

            // 展开要展开的组
            expandableListView.expandGroup(0);
            // Counts the groups the adapter shows: the followed group and the non-empty ones.
            if (groupList.size() == 2) {
                // Example: a followed group plus one non-empty server group expands both; three
                // groups expand only the first.
                expandableListView.expandGroup(1);
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();
            // Runs after success or failure, so the spinner always stops.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 根据是否关注了爆料群显示不一样的内容
     *
     * @param hasGroup 是否有已关注的爆料群
     */
    private void setMyFollowLayout(boolean hasGroup) {
        // With follows the prompt is hidden; otherwise its text and button depend on login, so the
        // same button leads to login or to the edit screen.
        if (hasGroup) {
            myFollowContainer.setVisibility(View.GONE);
        } else {
            myFollowContainer.setVisibility(View.VISIBLE);
            if (AppApplication.hasLogged()) {
                myFollowTip.setText(R.string.has_logged_no_follow_tribe);
                loginOrAddFollow.setText(R.string.goto_follow_tribe);
            } else {
                myFollowTip.setText(R.string.has_not_logged);
                loginOrAddFollow.setText(R.string.login);
            }
        }
    }

    /**
     * Both screens start for a result that onActivityResult handles; the view argument is not
     * read, which lets onEditMyTribeClick pass null.
     */
    public void loginOrAddFollow(View view) {
        if (AppApplication.hasLogged()) {
            EditFollowTribeListFragment.launch(this);
        } else {
            LoginActivity.launchForResult(this);
        }
    }

    /**
     * Each screen's result triggers a reload only on RESULT_OK; other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000为登录的请求码
        if (requestCode == LoginActivity.LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // 登陆成功
                onRefresh();
            }
        } else if (requestCode == EditFollowTribeListFragment.REQUEST_CODE_EDIT_TRIBES) {
            // 如果是关注一些爆料群成功，刷新数据.
            if (resultCode == Activity.RESULT_OK) {
                onRefresh();
            }
        }
    }

    // 点击进爆料群
    @Override
    public void onTribeItemClick(int groupPosition, int childPosition, TribeBean tribeBean) {
        // Opens the tapped tribe; group and child positions are not used.
        TribeActivity.launch(getActivity(), tribeBean);
    }

    @Override
    public void onEditMyTribeClick() {
        // 编辑已关注的爆料群
        loginOrAddFollow(null);
    }

    /**
     * On show it reloads only when the account state flag is set, and it clears the flag before
     * reloading so the next show does not repeat it.
     */
    @Override
    protected void onShow(boolean show) {
        super.onShow(show);
        if (!show) {
            onRefresh();
        } else { // 如果账号状态更改过，更新列表
            if (isAccountStateChanged()) {
                setAccountStateChanged(false);
                onRefresh();
            }
        }
    }

    @Override
    public int inflateContentView() {
        // Layout inflated for this fragment.
        return R.layout.fragment_tribe_list;
    }

}

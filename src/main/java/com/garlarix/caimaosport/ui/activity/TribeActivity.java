/*
 * Tribe page with a collapsing header and one tab holding the tribe's WeiboListFragment. The tribe
 * comes from a serialized extra or from the "id" query of the intent's URI, and onCreate closes
 * the screen when neither gives one. GetTribeInfo fetches the full tribe and its follow level,
 * then fillViews fills the header and binds the adapter. FollowOrCancelFollowTask toggles
 * following, and resetSort switches the list between hot and newest order. hasFollowed and
 * sortByHot hold the state that the two header icons show.
 */
package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.TribeBean;
import com.garlarix.caimaosport.support.bean.WeiboTabItem;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboListFragment;

import java.util.ArrayList;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.InjectListener;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.activity.basic.TabWithHeadActivity;
import org.greenrobot.eventbus.EventBus;

/**
 * 圈子
 */
public class TribeActivity extends TabWithHeadActivity {

    /**
     * The "tribe" extra key is the one initData reads back.
     */
    public static void launch(Activity from, TribeBean tribeBean) {
        Intent intent = new Intent(from, TribeActivity.class);
        intent.putExtra("tribe", tribeBean);
        from.startActivity(intent);
    }

    @Override
    protected ArrayList<TabItem> generateTabs() {
        ArrayList<TabItem> tabs = new ArrayList<>();

        TabItem item = new TabItem();
        // Reads tribeBean, which initData sets before super.onCreate; the single tab carries the
        // tribe id and the tribe-weibo function name for its fragment.
        item.setTag(new WeiboTabItem(tribeBean.getId(), WeiboListFragment.FN_TRIBE_WEIBO));

        tabs.add(item);

        return tabs;
    }

    @Override
    protected Fragment newFragment(TabItem tabItem) {
        return WeiboListFragment.newInstance(tabItem);
    }

    @ViewInject(id = R.id.tribeLogo)
    SimpleDraweeView tribeLogo;

    @ViewInject(id = R.id.tribeBg)
    SimpleDraweeView tribeBg;

    @ViewInject(id = R.id.followOrNotImg, click = "followOrCancelFollow")
    ImageView followOrNotImg;

    @ViewInject(id = R.id.sortWeiboImg, click = "resetSort")
    ImageView sortWeiboImg;

    /**
     * Starts false, so the newest-first icon shows until resetSort is tapped.
     */
    private boolean sortByHot = false;

    // 是否关注过
    private boolean hasFollowed = false;

    TribeBean tribeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在super.onCreate之前取数据，没有圈子时直接关闭
        initData();

        if (tribeBean == null) {
            // The framework requires super.onCreate even when the screen closes at once.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);

        setListeners();

        new GetTribeInfo(this).execute();

        fillViews();
    }

    private void setListeners() {
        //改变关注图标的透明度
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With a header height of 200 px, minHeight is 100, so getAlpha gets 100 when the
                // bar is fully expanded (offset 0) and 0 at offset -100, between the alpha bounds
                // 0 and 255.
                int maxHeight = (int) getResources().getDimension(R.dimen.tribe_title_bg_height);
                int minHeight = maxHeight / 2;
                int imgAlpha = getAlpha(0,255,minHeight,maxHeight,verticalOffset+minHeight);
                followOrNotImg.setImageAlpha(imgAlpha);
            }
        });
    }

    class GetTribeInfo extends WorkTask<Void, Void, TribeBean> {

        public GetTribeInfo(AisenBaseActivity activity) {
            super(activity);
        }

        @Override
        public TribeBean workInBackground(Void... params) throws TaskException {

            // Any flag other than 1 becomes a TaskException carrying the server's errorMessage.
            JSONObject json = JSON.parseObject(SDK.newInstance().getTribeInfo(tribeBean.getId()));

            int flag = json.getIntValue("flag");
            if (flag != 1) {
                throw new TaskException(json.getString("errorMessage"));
            }

            // A negative level means not following; 0 or above means following.
            hasFollowed = json.getIntValue("level") < 0 ? false : true;

            try {
                // A parse failure is logged and gives null, which onSuccess ignores, so the bean
                // from the intent is kept.
                return FastJsonUtils.getSingleBean(json, "wbGroup", TribeBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onSuccess(TribeBean info) {
            super.onSuccess(info);
            if (info != null) {
                tribeBean = info;
                fillViews();
            }
        }
    }

    class FollowOrCancelFollowTask extends WorkTask<Void, Void, CommenResultBean> {

        public FollowOrCancelFollowTask(AisenBaseActivity activity) {
            super(activity);
        }

        @Override
        public CommenResultBean workInBackground(Void... params) throws TaskException {


            // The request is chosen from the current state. The state flips only in onSuccess
            // after the server reports success, so a failed call leaves the icon unchanged.
            if (hasFollowed)
                return SDK.newInstance().cancelFollowTribe(tribeBean.getId());
            else
                return SDK.newInstance().followTribe(tribeBean.getId());

        }

        @Override
        protected void onSuccess(CommenResultBean result) {
            super.onSuccess(result);
            if (result.isSuccess()) {
                hasFollowed = !hasFollowed;
                updateFollowImg();
                // Posted sticky, so EventBus also delivers it to subscribers that register after
                // it was sent.
                EventBus.getDefault().postSticky(new MessageEvent("FOLLOW_OR_CANCEL_FOLLOW_TRIBE"));
            } else {
                showMessage(result.getErrorMessage());
            }
        }
    }

    @InjectListener
    void followOrCancelFollow(View view) {
        // Skips the tap when isShortTimeFromLast reports it under this key.
        if (isShortTimeFromLast("followOrCancelFollow"))
            return;

        if (!hasFollowed) { // 没有关注

            new FollowOrCancelFollowTask(this).execute();

        } else {
            // 取消关注提示
            DialogHelper.showTwoBtnDialog(TribeActivity.this, getString(R.string.commen_dialog_title), getString(R.string.comfirm_cancel_follow_tribe),
                    getString(R.string.cancel_follow), getString(R.string.continue_follow), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Unfollowing runs only from the confirm button; the other button has
                            // no listener, so it only closes the dialog.
                            new FollowOrCancelFollowTask(TribeActivity.this).execute();
                        }
                    }, null);
        }
    }

    @InjectListener
    void resetSort(View view) {
        if (isShortTimeFromLast("resetSort"))
            return;

        // Sorting toggles only when the current fragment is a WeiboListFragment, so the flag, the
        // list order and the icon change together.
        if (getCurrentFragment() instanceof WeiboListFragment) {
            sortByHot = !sortByHot;
            ((WeiboListFragment) getCurrentFragment()).resort(sortByHot);
            updateSortImg();
        }
    }

    private void fillViews() {
        // A bean built from a URI id has only its id, so the header and adapter wait until
        // GetTribeInfo returns a bean with a name. A bean from the extra that has a name fills
        // them in onCreate and again after the fetch.
        if (!TextUtils.isEmpty(tribeBean.getGname())) {
            tribeLogo.setImageURI(Uri.parse(tribeBean.getLogoPath()));
            setTitle(tribeBean.getGname());
            tribeBg.setImageURI(Uri.parse(tribeBean.getTitleBg()));
            updateFollowImg();
            updateSortImg();
            bindAdapter();
        }
    }

    private void updateFollowImg() {
        followOrNotImg.setImageResource(hasFollowed ? R.drawable.follow_press : R.drawable.follow_normal);
    }

    private void updateSortImg() {
        sortWeiboImg.setImageResource(sortByHot ? R.drawable.sort_by_hot : R.drawable.sort_by_new);
    }







    private void initData() {
        tribeBean = (TribeBean) getIntent().getSerializableExtra("tribe");

        if (tribeBean == null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String idstr = uri.getQueryParameter("id");
                // Only a non-empty, all-digit id that fits an int creates a bean. Otherwise
                // tribeBean stays null and onCreate closes the screen.
                if (!TextUtils.isEmpty(idstr) && TextUtils.isDigitsOnly(idstr)) {
                    try {
                        // A digit string too large for an int, such as "99999999999", throws here
                        // and is caught.
                        int id = Integer.valueOf(idstr);

                        tribeBean = new TribeBean();
                        tribeBean.setId(id);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }





    @Override
    protected int inflateContentView() {
        return R.layout.activity_tribe;
    }
}

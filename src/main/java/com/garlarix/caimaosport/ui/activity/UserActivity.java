package com.garlarix.caimaosport.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.FriendBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.bean.WeiboTabItem;
import com.garlarix.caimaosport.support.bean.WeiboUserBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboCommentFragment;
import com.garlarix.caimaosport.ui.fragment.weibo.WeiboListFragment;
import com.garlarix.caimaosport.ui.friends.FriendsFragment;

import java.util.ArrayList;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.InjectListener;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.activity.basic.TabWithHeadActivity;
import org.greenrobot.eventbus.EventBus;

public class UserActivity extends TabWithHeadActivity {

    /**
     * userId 0 tells initData to fall back to the "id" query parameter of the intent's data URI.
     */
    public static void launch(Activity context, int userId, int position) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("org.aisen.android.ui.SET_INDEX", position);
        context.startActivity(intent);
    }

    private int userId;
    private boolean hasFollowed = false;
    private boolean initHasFollowed = false;

    @ViewInject(id = R.id.userLogo)
    SimpleDraweeView userLogo;
    @ViewInject(click = "followOrCancelFollow", id = R.id.followOrNotImg)
    ImageView followOrNotImg;

    @Override
    protected Fragment newFragment(TabItem newItem) {
        String tabName = newItem.getTitle();
        // Tabs are matched by title, so each title must equal the string used in generateTabs. Any
        // unmatched title opens the follow list.
        if (TextUtils.equals(tabName, getString(R.string.publish))) {
            return WeiboListFragment.newInstance(newItem);
        }
        else if (TextUtils.equals(tabName, getString(R.string.follow))) {
            return FriendsFragment.newInstance(userId, true);
        }
        else if (TextUtils.equals(tabName, getString(R.string.fans))) {
            return FriendsFragment.newInstance(userId, false);
        }
        else if (TextUtils.equals(tabName, getString(R.string.collection))) {
            return WeiboListFragment.newInstance(newItem);
        }
        else if (TextUtils.equals(tabName, getString(R.string.my_reply))) {
            return WeiboCommentFragment.newInstance(userId);
        }
        else {
            return FriendsFragment.newInstance(userId, true);
        }
    }

    @Override
    protected ArrayList<TabItem> generateTabs() {
        ArrayList<TabItem> items = new ArrayList<TabItem>();
        TabItem item1 = new TabItem(getString(R.string.publish));
        // Both WeiboTabItem tags carry the userId and a fixed number. newFragment passes the whole
        // TabItem on, so the tag travels with it.
        item1.setTag(new WeiboTabItem(userId, 3362));
        items.add(item1);

        // The collection and reply tabs exist only on the user's own profile. Tab order is
        // publish, [collection, reply], follow, fans.
        if (isMySelft()) {
            TabItem item2 = new TabItem(getString(R.string.collection));
            item2.setTag(new WeiboTabItem(userId, 3390));
            items.add(item2);
            items.add(new TabItem(userId + "", getString(R.string.my_reply)));
        }

        items.add(new TabItem(userId + "", getString(R.string.follow)));
        items.add(new TabItem(userId + "", getString(R.string.fans)));

        return items;
    }

    @Override
    protected int inflateContentView() {
        return R.layout.activity_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userId is set before super.onCreate so it is ready if tabs are built there. generateTabs
        // and newFragment both read it.
        initData();

        super.onCreate(savedInstanceState);

        initListeners();

        setTitle("");

        // The follow button stays in its layout state until this load succeeds and fillViews runs.
        new GetWeiboUserTask(this).execute();

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void initListeners() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 弹性空间高度
                int bounceHeight = (int) getResources().getDimension(R.dimen.tribe_title_bg_height);
                // 开始渐变的临界点
                int fadeStart = bounceHeight / 2;
                // 最下下拉加透明度
                int fadeIn = 0;
                // 完全看得见的alpha
                int fadeAll = 255;

                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. With bounceHeight 200, fadeStart is 100. Offset 0 gives 100, and
                // offset -100 gives 0.
                int currentOffset = fadeStart + verticalOffset;

                int alpha = getAlpha(fadeIn, fadeAll, fadeStart, bounceHeight, currentOffset);

                UserActivity.this.followOrNotImg.setImageAlpha(alpha);
            }
        });
    }

    class GetWeiboUserTask extends WorkTask<Void, Void, WeiboUserBean> {

        public GetWeiboUserTask(AisenBaseActivity context) {
            super(context);
        }

        @Override
        public WeiboUserBean workInBackground(Void... params) throws TaskException {
            UserBean user = new UserBean();
            user.setUserId(userId);

            return AccountHelper.getWeiboUser(user);
        }

        @Override
        protected void onSuccess(WeiboUserBean weiboUserBean) {
            super.onSuccess(weiboUserBean);

            // initHasFollowed keeps the state loaded on entry. onDestroy compares it with the
            // final state to detect an unfollow made here.
            UserActivity.this.hasFollowed = weiboUserBean != null && weiboUserBean.hasFollowed();
            initHasFollowed = UserActivity.this.hasFollowed;

            fillViews(weiboUserBean);
        }
    }

    private void fillViews(WeiboUserBean user) {
        // A null user leaves the header empty and skips bindAdapter.
        if (user == null)
            return;

        userLogo.setImageURI(Uri.parse(user.getIconPath()));
        setTitle(user.getUserName());

        updateFollowImg();

        bindAdapter();
    }

    private void updateFollowImg() {
        // Users cannot follow themselves, so the button is hidden on the own profile.
        if (isMySelft()) {
            followOrNotImg.setVisibility(View.GONE);
        }
        else {
            followOrNotImg.setVisibility(View.VISIBLE);
            followOrNotImg.setImageResource(hasFollowed ? R.drawable.follow_press : R.drawable.follow_normal);
        }
    }

    class FollowOrCancelFollowTask extends WorkTask<Void, Void, CommenResultBean> {

        public FollowOrCancelFollowTask(AisenBaseActivity context) {
            super(context);
        }

        @Override
        public CommenResultBean workInBackground(Void... params) throws TaskException {
            // The call's direction comes from hasFollowed when the task runs.
            if (hasFollowed) {
                return SDK.newInstance().cancelFollowUser(userId);
            } else {
                return SDK.newInstance().followUser(userId);
            }
        }

        @Override
        protected void onSuccess(CommenResultBean commenResultBean) {
            super.onSuccess(commenResultBean);

            if (commenResultBean.isSuccess()) {
                // The flag flips only on success, so a failed call leaves the button matching the
                // last confirmed state.
                hasFollowed = !hasFollowed;
                updateFollowImg();
            }
            else {
                UserActivity.this.showMessage(commenResultBean.getErrorMessage());
            }
        }
    }


    @InjectListener
    void followOrCancelFollow(View view) {
        // Repeated taps within a short interval are ignored, so one tap cannot start two opposing
        // calls.
        if (isShortTimeFromLast("followOrCancelFollow") ) {
            return;
        }

        // Following starts at once. Unfollowing runs only from the dialog's first button.
        if (!hasFollowed) {
            new FollowOrCancelFollowTask(this).execute();
        }
        else {
            DialogHelper.showTwoBtnDialog(this, getString(R.string.commen_dialog_title), getString(R.string.comfirm_cancel_follow_user),
                    getString(R.string.cancel_follow),
                    getString(R.string.continue_follow), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new FollowOrCancelFollowTask(UserActivity.this).execute();
                        }
                    }, null);
        }
    }



    private boolean isMySelft() {
        return AppApplication.instance().getLoginUser().getUserId() == userId;
    }

    private void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        if (userId == 0) {
            Uri url = getIntent().getData();
            if (url != null) {
                String uidStr = url.getQueryParameter("id");
                // An empty or non-digit id leaves userId at 0.
                if (!TextUtils.isEmpty(uidStr) && TextUtils.isDigitsOnly(uidStr))
                    userId = Integer.valueOf(uidStr);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        postDeleteCanceledFriendEvent();
    }

    private void postDeleteCanceledFriendEvent() {
        // An event is posted only for "followed on entry, not followed on exit". Follow then
        // unfollow in one visit posts nothing. The event is sticky, so a subscriber registered
        // later still receives it.
        if (initHasFollowed && !hasFollowed) {
            FriendBean friendBean = new FriendBean();
            friendBean.setDestId(userId);
            friendBean.setOrigId(userId);
            MessageEvent eventBean = new MessageEvent("CANCEL_FOLLOW_USER", friendBean);
            EventBus.getDefault().postSticky(eventBean);
        }
    }

}

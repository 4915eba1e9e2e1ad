/*
 * Hosts the main screen: a bottom tab bar whose items each name a fragment class, with one
 * fragment visible at a time in the content frame. Tab taps go through onTabSelected to
 * switchFragment, which hides the fragment of lastSelectedBottomTab and adds or shows the next
 * one, found again by a tag built from the tab title. lastSelectedBottomTab is the shared state
 * and is carried across recreation in the saved-instance bundle. The personal-center tab requires
 * a login first, and the login result comes back through onActivityResult. Until the user agrees,
 * each resume fetches and shows a privacy agreement; creation and new intents also dispatch an
 * optional action or push payload.
 */
package com.garlarix.caimaosport.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.support.util.GoAction;
import com.garlarix.caimaosport.ui.activity.base.BaseActivity;
import com.garlarix.caimaosport.ui.fragment.CheckInDialogFragment;
import com.garlarix.caimaosport.ui.fragment.discovery.DiscoveryWebViewFragment;
import com.garlarix.caimaosport.ui.fragment.match.MatchPagerFragment;
import com.garlarix.caimaosport.ui.fragment.news.NewsPagerFragment;
import com.garlarix.caimaosport.ui.fragment.personalcenter.PersonalCenterFragment;
import com.garlarix.caimaosport.ui.fragment.tribe.TribePagerFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.common.utils.ResourceUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.support.update.SimpleUpdateChecker;
import org.aisen.android.ui.widget.bottomnavigation.BottomNavigationBar;
import org.aisen.android.ui.widget.bottomnavigation.BottomNavigationItem;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.strategy.UpdateStrategy;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Compared with curSignInDayStatus from the check-in response; the dialog appears only on this
     * value.
     */
    private static final int FLAG_HAS_NOT_CHECK_IN = 0;  // 0：未签到
    /**
     * Intent extra read by onNewIntent; its value is matched against fragment class names, not tab
     * titles.
     */
    private static final String KEY_TAB_NAME = "tabName";
    private static final String KEY_TODAY_CHECK_IN_STATUS = "curSignInDayStatus";
    /**
     * Opaque grey ARGB value used as the inactive colour of every tab.
     */
    private static final int INACTIVE_COLOR = 0xFF6E6E70;

    @ViewInject(id = R.id.bottomNavigation)
    private BottomNavigationBar bottomNavigation;

    // 保存最后一次选中的tab，用于fragment切换
    private BottomNavigationItem lastSelectedBottomTab;

    // 隐私协议对话框，显示中时不再弹出第二个
    private Dialog privacyDialog;

    /**
     * Filled once by initBottomItems in tab order. Bar positions index straight into this list, so
     * its order must match the order items are added to the bar.
     */
    private List<BottomNavigationItem> bottomNavigationItems = new ArrayList<>();

    /*
     * 生命周期相关操作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must run before showFirstFragment: switchFragment hides the fragment tagged for
        // lastSelectedBottomTab, so a restored tab's fragment is hidden rather than left visible
        // under the first tab.
        checkRestore(savedInstanceState);

        initToolbar();

        initBottomNavigationBar();

        // The first tab is shown at every creation, even after a restore; initBottomNavigationBar
        // selects position 0 to match.
        showFirstFragment();
        hasLogged();
        // 监测更新
        checkUpdate();
        //检测跳转
        checkGoAction(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user who leaves and comes back without answering is asked
        // again; handlePrivacyAgreementResult keeps a second dialog from stacking on an open one.
        privacyAgreementDialog();
    }

    private void getPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> granted.booleanValue());
    }

    /**
     * 针对推送需要重新跳转到主页
     */
    public static void launchForPush(Context context, String action) {
        // Does nothing for a null context. NEW_TASK allows a non-activity context to start it, and
        // CLEAR_TOP with SINGLE_TOP hands the action to an existing instance through onNewIntent.
        if(context == null)
            return ;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("action", action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /**
     * The action extra takes precedence over pushMessage, which is parsed as a JSON object and
     * passed to the application's push handler. Any exception on either path is caught and
     * dropped, leaving the current screen as it was.
     */
    private void checkGoAction(Intent intent) {
        if (intent != null) {
            try {
                String action = intent.getStringExtra("action");
                if (!TextUtils.isEmpty(action)) {
                    GoAction.goAction(this, action);
                } else {
                    String pushMessage = intent.getStringExtra("pushMessage");
                    if (!TextUtils.isEmpty(pushMessage)) {
                        UMessage uMessage = new UMessage(new JSONObject(pushMessage));
                        AppApplication.dealPush(this, uMessage);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    private void checkRestore(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Key must match the one written in onSaveInstanceState.
            lastSelectedBottomTab = (BottomNavigationItem) savedInstanceState.getSerializable("lastSelectedBottomTab");
        }
    }

    private void initToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    /**
     * The order here is the tab order. With all five items, news is index 0 and personal center
     * index 4; when hideRecommend is true the recommend tab is left out and tribe and personal
     * center move to 2 and 3, so tabs are looked up by fragment class rather than by fixed index.
     */
    private void initBottomItems() {
        bottomNavigationItems.add(new BottomNavigationItem(
                R.drawable.ic_news_normal,
                getString(R.string.news),
                NewsPagerFragment.class));


        bottomNavigationItems.add(new BottomNavigationItem(
                R.drawable.ic_match_normal,
                getString(R.string.match),
                MatchPagerFragment.class));

        if (!CMUtil.hideRecommend()) {
            bottomNavigationItems.add(new BottomNavigationItem(
                    R.drawable.ic_discovery_normal,
                    getString(R.string.recommend),
                    DiscoveryWebViewFragment.class));
        }

        bottomNavigationItems.add(new BottomNavigationItem(
                R.drawable.ic_tribe_normal,
                getString(R.string.tribe),
                TribePagerFragment.class));

        bottomNavigationItems.add(new BottomNavigationItem(
                R.drawable.ic_mine_normal,
                getString(R.string.mine),
                PersonalCenterFragment.class));
    }

    /**
     * Fetches check-in data in the background and opens the check-in dialog only when the response
     * flag equals the success constant and today's status is still not checked in.
     */
    private class GetCheckInDataTask extends WorkTask<Void, Void, String> {
        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().getCheckInData();
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);

            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);

            int flag = jsonObject.getIntValue("flag");
            // A missing curSignInDayStatus reads as 0 through getIntValue, which counts as not
            // checked in.
            int todayCheckStatus = jsonObject.getIntValue(KEY_TODAY_CHECK_IN_STATUS);

            if (flag == Constants.SUCCESS_FLAG && todayCheckStatus == FLAG_HAS_NOT_CHECK_IN) {
                showCheckIn(jsonObject);
            }
        }

        private void showCheckIn(com.alibaba.fastjson.JSONObject jsonObject) {

            CheckInDialogFragment.newInstance(jsonObject)
                    .show(getSupportFragmentManager(), "check_in_dialog_fragment");
        }
    }


    /**
     * Requests the privacyAgreement system config entry; the returned string becomes the dialog's
     * message text as is.
     */
    private class GetPrivacyAgreementConfigTask extends WorkTask<Void, Void, String> {

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            return SDK.newInstance().querySysConfig("privacyAgreement");
        }

        @Override
        protected void onSuccess(String data) {
            super.onSuccess(data);

            handlePrivacyAgreementResult(data);
        }
    }


    private void privacyAgreementDialog() {
        // Only the agree button sets this stored flag; while it is false, each call starts a new
        // fetch.
        boolean isAgree = ActivityHelper.getBooleanShareData(this, "hasAgreenPrivacyAgreement");
        if (!isAgree) {
            new GetPrivacyAgreementConfigTask().execute();
        }
    }

    /**
     * Called with the fetched config text; the returned dialog is stored in privacyDialog so that
     * a later result can tell it is still open.
     */
    private void handlePrivacyAgreementResult(String content) {
        // If the config is empty, no dialog is shown and the app stays usable. A dialog still
        // open from an earlier resume is not stacked on.
        if (TextUtils.isEmpty(content) || (privacyDialog != null && privacyDialog.isShowing())) {
            return;
        }

        // Agree stores the flag and closes the dialog. Disagree finishes the activity and exits
        // the process. View more closes the dialog and opens the policy page.
        privacyDialog = DialogHelper.showThreeButtonDialog(this, "隐私协议",
                content, "同意",
                "不同意", "查看更多",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityHelper.putBooleanShareData(MainActivity.this, "hasAgreenPrivacyAgreement", true);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                        // Ends the whole process, not just this screen, so the app is not usable
                        // without agreeing.
                        System.exit(0);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is still unset after viewing, so the next onResume fetches and
                        // shows the dialog again.
                        openPrivacyProtect();
                    }
                });
    }

    /**
     * Opens the policy as a news detail page, built from a bean that carries only an id, with the
     * privacy-protect string as its title.
     */
    public void openPrivacyProtect() {
        NewsBean newsBean = new NewsBean();
        newsBean.setId(112378);
        NewsDetailActivity.launch(this, newsBean, getResources().getString(R.string.privacy_protect));
    }


    private void initBottomNavigationBar() {
        initBottomItems();

        bottomNavigation.setMode(1);

        bottomNavigation.setTabSelectedListener(this);

        int themeColor = ResourceUtils.getColorByAttr(this, R.attr.theme_color);

        for (int i = 0; i < bottomNavigationItems.size(); i++) {
            BottomNavigationItem item = bottomNavigationItems.get(i);
            item.setActiveColor(themeColor)
                    .setInActiveColor(INACTIVE_COLOR);
            bottomNavigation.addItem(item);
        }

        // Position 0 matches showFirstFragment, which always opens the first item.
        bottomNavigation.setFirstSelectedPosition(0);
        bottomNavigation.initialise();
    }

    private void showFirstFragment() {
        switchFragment(bottomNavigationItems.get(0));
    }

    /**
     * A transaction runs only when the tab differs from lastSelectedBottomTab, compared by
     * reference; reselecting the same tab only resets the title. Hiding reads the old
     * lastSelectedBottomTab, so the field must be updated only after the hide and show are queued.
     */
    private void switchFragment(@NonNull BottomNavigationItem bottomNavigationItem) {
        if (lastSelectedBottomTab != bottomNavigationItem) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // 隐藏之前的Fragment
            hideCurrentFragmentIfExist(ft);

            addOrShowNextFragment(bottomNavigationItem, ft);

            ft.commit();

            lastSelectedBottomTab = bottomNavigationItem;
        }

        // 设置toolbar标题
        getSupportActionBar().setTitle(lastSelectedBottomTab.getTitle(this));
    }

    private void hideCurrentFragmentIfExist(FragmentTransaction ft) {
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    private Fragment getCurrentFragment() {
        return getExistFragmentByTag(lastSelectedBottomTab);
    }

    /**
     * A null item, as before any tab has been chosen, gives null, so the first switch hides
     * nothing.
     */
    private Fragment getExistFragmentByTag(@Nullable BottomNavigationItem item) {
        return item == null ? null : getSupportFragmentManager().findFragmentByTag(getTagName(item));
    }

    /**
     * Reuses a fragment already registered under the tab's tag, such as one the fragment manager
     * kept across recreation; otherwise creates the class by name with arguments from getBundle.
     */
    private Fragment getToFragment(@NonNull BottomNavigationItem item) {
        Fragment fragment = getExistFragmentByTag(item);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, item.getFragment().getName(), getBundle(item));
        }
        return fragment;
    }

    private Bundle getBundle(@NonNull BottomNavigationItem item) {
        Bundle bundle = new Bundle();

        String fragmentName = item.getFragment().getName();

        if (TextUtils.equals(fragmentName, TribePagerFragment.class.getName())) {  // 社群，默认定位在下标1的页面
            bundle.putInt("org.aisen.android.ui.SET_INDEX", 1);
        } else if (TextUtils.equals(fragmentName, DiscoveryWebViewFragment.class.getName())) {
            // The recommend tab loads a web page whose address SDK builds from this relative path.
            bundle.putString("url", SDK.getRecommendUrl("special/schemeRecommend/ecpert-recommend.html"));
        }
        return bundle;
    }

    /**
     * A newly created fragment is added and hidden, then shown by the same final call that shows a
     * reused one, so both cases end visible.
     */
    private void addOrShowNextFragment(@NonNull BottomNavigationItem item, FragmentTransaction ft) {
        Fragment toFragment = getToFragment(item);
        if (!toFragment.isAdded()) {
            ft.add(R.id.content_frame, toFragment, getTagName(item));
            ft.hide(toFragment);
        }
        ft.show(toFragment);
    }

    @NonNull
    private String getTagName(BottomNavigationItem item) {
        // The tag is the prefix plus the tab title, e.g. a title News gives MainActivity_News; a
        // fragment is found again only while its tab's title is unchanged and differs from every
        // other tab's title.
        return "MainActivity_" + item.getTitle(this);
    }

    @Override
    public void onTabSelected(int position) {
        // The personal-center tab is gated: without a login, the login screen opens for a result
        // and no fragment switch happens here, so the bar's highlight is put back later in
        // onActivityResult.
        BottomNavigationItem item = bottomNavigationItems.get(position);
        if (item.getFragment().getName().equals(PersonalCenterFragment.class.getName())
                && !hasLogged()) {
            LoginActivity.launchForResult(this);
        } else {
            switchFragment(item);
        }
    }

    private void showCheckInDialog() {
        new GetCheckInDataTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000：登录请求
        if (requestCode == LoginActivity.LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The check-in fetch starts 500 ms after a successful login, posted on the main
                // thread, while the switch to the personal center happens at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCheckInDialog();
                    }
                }, 500);

                switchFragment(getPersonalCenterItem());
                // Moves the bar's highlight to the tab now stored in lastSelectedBottomTab.
                selectBottomTabToCurrentFragment();

            } else {  // 登录失败，取消等情况下重新选中之前的Tab
                selectBottomTabToCurrentFragment();
            }
        }
    }

    @NonNull
    private BottomNavigationItem getPersonalCenterItem() {
        for (BottomNavigationItem item : bottomNavigationItems) {
            if (item.getFragment().equals(PersonalCenterFragment.class)) {
                return item;
            }
        }
        return bottomNavigationItems.get(bottomNavigationItems.size() - 1);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }


    private void selectBottomTabToCurrentFragment() {
        bottomNavigation.selectTab(getCurrentFragmentIndex(), false);
    }


    private int getCurrentFragmentIndex() {
        // Gives -1 when lastSelectedBottomTab is not found in the list.
        return bottomNavigationItems.indexOf(lastSelectedBottomTab);
    }

    public void onLogout() {
        // Moves to the first tab with true, unlike the false used when only re-syncing the
        // highlight to the current fragment.
        bottomNavigation.selectTab(0, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the key checkRestore reads; the item must be Serializable to be stored
        // this way.
        outState.putSerializable("lastSelectedBottomTab", lastSelectedBottomTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent. An absent or unknown tabName
        // resolves to index 0, so a push relaunch without one also switches to the first tab.
        setIntent(intent);
        String tabName = intent.getStringExtra(KEY_TAB_NAME);
        int tabIndex = getTabIndexByFragmentName(tabName);

        onTabSelected(tabIndex);
        // Re-syncs the highlight to the tab that is current, which stays the old one when the
        // personal-center tab was requested without a login.
        selectBottomTabToCurrentFragment();

        //检测跳转
        checkGoAction(intent);
    }

    /**
     * Matches fully qualified class names: TribePagerFragment's name gives 3 with all five tabs,
     * or 2 when the recommend tab is hidden.
     */
    private int getTabIndexByFragmentName(String tabName) {
        for (int i = 0; i < bottomNavigationItems.size(); i++) {
            BottomNavigationItem item = bottomNavigationItems.get(i);

            if (TextUtils.equals(item.getFragment().getName(), tabName)) {
                return i;
            }
        }

        return 0;
    }

    public static void launch(Activity activity, String tabName) {
        // A null activity does nothing; CLEAR_TOP with SINGLE_TOP routes the tab name to an
        // existing instance through onNewIntent.
        if (activity == null)
            return;

        Intent intent = new Intent(activity, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra(KEY_TAB_NAME, tabName);

        activity.startActivity(intent);
    }

    public void launch(Fragment fragment, String tabName) {
        launch(fragment.getActivity(), tabName);
    }

    @Override
    public boolean isShortTimeFromLast(String tag) {
        return super.isShortTimeFromLast(tag);
    }

    @Override
    public boolean onBackClick() {
        // Returns false when isShortTimeFromLast reports a previous back press within 1500 ms;
        // otherwise it shows the close hint and returns true.
        if (isShortTimeFromLast("onBackClick", 1500l))
            return false;

        showMessage(R.string.close_hint);

        return true;
    }


    private void checkUpdate() {
        // Runs the update check with dialogs for both the update prompt and the download but no
        // automatic install; the checker is given the fixed string 3.5.0.
        UpdateBuilder.create()
                .strategy(new UpdateStrategy() {
                    @Override
                    public boolean isShowUpdateDialog(Update update) {
                        return true;
                    }

                    @Override
                    public boolean isShowDownloadDialog() {
                        return true;
                    }

                    @Override
                    public boolean isAutoInstall() {
                        return false;
                    }

                })
                .updateChecker(new SimpleUpdateChecker("3.5.0"))
                .check();
    }
}

/*
 * Personal center screen: shows the logged-in user's icon, name and coin balance, and sends each
 * tapped entry to a screen or web page. layoutInit wires the click listeners and creates an
 * AccountHelper whose update callback calls fillData. onResume fills the views from the cached
 * user and requests a fresh balance, but only when logged in. onActivityResult handles returns
 * from settings and from the coin screen.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.ui.activity.MainActivity;
import com.garlarix.caimaosport.ui.activity.UserActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import java.util.Random;

import org.aisen.android.support.inject.ViewInject;

/**
 * 描述 个人首页
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The annotated fields are filled from the matching layout ids and must be set before
     * setListeners runs.
     */
    @ViewInject(id = R.id.setting)
    View setting;

    @ViewInject(id = R.id.headIcon)
    SimpleDraweeView headIcon;

    @ViewInject(id = R.id.username)
    TextView username;

    @ViewInject(id = R.id.catCoinBalance)
    TextView catCoinBalance;

    @ViewInject(id = R.id.myGuess)
    View myGuess;

    @ViewInject(id = R.id.myGold)
    View myGold;

    @ViewInject(id = R.id.myTrible)
    View myTrible;

    @ViewInject(id = R.id.earnGold)
    View earnGold;

    @ViewInject(id = R.id.exchangeMall)
    View exchangeMall;

    @ViewInject(id = R.id.messageCenter)
    View messageCenter;

    @ViewInject(id = R.id.myOrder)
    View myOrder;

    @ViewInject(id = R.id.consumptionRecord)
    View consumptionRecord;

    @ViewInject(id = R.id.rechargeDetail)
    View rechargeDetail;

    @ViewInject(id = R.id.jcLayout)
    View jcLayout;

    AccountHelper accountHelper;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);

        setListeners();

        // Each account update, such as a completed refreshBalance, rewrites the icon, name and
        // balance through fillData.
        accountHelper = new AccountHelper(getBaseActivity(), new AccountHelper.SimpleAccountChangeListener() {
            @Override
            public void onAccountUpdate(UserBean user) {
                super.onAccountUpdate(user);

                fillData();

            }
        });
    }

    private void setListeners() {
        setting.setOnClickListener(this);
        myGuess.setOnClickListener(this);
        myGold.setOnClickListener(this);
        myTrible.setOnClickListener(this);
        exchangeMall.setOnClickListener(this);
        earnGold.setOnClickListener(this);
        messageCenter.setOnClickListener(this);
        myOrder.setOnClickListener(this);
        consumptionRecord.setOnClickListener(this);
        rechargeDetail.setOnClickListener(this);
        // The username row is not an injected field; it is looked up by id here, and a tap on it
        // opens account info.
        findViewById(R.id.usernameLayout).setOnClickListener(this);

        // When hideRecommend returns true, the myGold entry and jcLayout are hidden; otherwise
        // both are shown.
        if (CMUtil.hideRecommend()) {
            myGold.setVisibility(View.GONE);
            jcLayout.setVisibility(View.GONE);
        }
        else {
            myGold.setVisibility(View.VISIBLE);
            jcLayout.setVisibility(View.VISIBLE);
        }
        myGuess.setVisibility(View.GONE);

        myGuess.setVisibility(View.GONE);
        // These entries stay hidden whatever hideRecommend returns, yet their click cases remain
        // in onClick.
        earnGold.setVisibility(View.GONE);
        exchangeMall.setVisibility(View.GONE);
    }

    /**
     * Reads the cached user from getUser, so it expects a logged-in user; onResume checks
     * hasLogged before calling it.
     */
    private void fillData() {
        UserBean user = getUser();
        headIcon.setImageURI(Uri.parse(user.getIconPath()));
        username.setText(user.getUsername());
        catCoinBalance.setText(user.getFormatGold());
    }

    @Override
    public void onResume() {
        super.onResume();

        // When no user is logged in, the views keep their previous content and no balance request
        // is made.
        if (AppApplication.hasLogged()) {
            fillData();

            accountHelper.refreshBalance();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.usernameLayout:
                MyAccountInfoFragment.launch(this);
                break;
            case R.id.setting:
                SettingFragment.launch(this);
                break;
            case R.id.myGuess:
                WebViewFragment.launch(this, SDK.getUrlForSports("html/fanHall/myQuiz.html"));
                break;
            case R.id.myGold:
                WebViewFragment.launch(this, SDK.getRecommendUrl("special/schemeRecommend/pay-list.html"));
                break;
            case R.id.myTrible:
                // Opens UserActivity for the current user's id, with 0 as its second argument.
                UserActivity.launch(getActivity(), getUser().getUserId(), 0);
                break;
            case R.id.exchangeMall:
                WebViewFragment.launch(this, SDK.getUrlForSimulatedLottery("html/mall/index.html"));
                break;
            case R.id.earnGold:
                // Appends an r parameter from 0 to 9999, since nextInt(10000) excludes 10000, so
                // repeated opens usually request differing URLs.
                WebViewFragment.launch(this, SDK.BASE + "usertask/index.html?r=" + new Random().nextInt(10000));
                break;
            case R.id.messageCenter:
                MessageListFragment.launch(getBaseActivity());
                break;
            case R.id.consumptionRecord:
                CatCoinDetailListFragment.launch(getActivity());
                break;
            case R.id.rechargeDetail:
                WebViewFragment.launch(this, SDK.getRecommendUrl("special/schemeRecommend/recharge-records.html"));
                break;
            case R.id.myOrder:
                WebViewFragment.launch(this, SDK.getRecommendUrl("special/schemeRecommend/my-order-list.html"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After returning from settings, a user who is no longer logged in triggers MainActivity's
        // onLogout; the cast requires this fragment to be hosted by MainActivity.
        if (requestCode == SettingFragment.REQUEST_CODE_SETTING) {
            // 回到首页
            if (!hasLogged()) {
                ((MainActivity)getActivity()).onLogout();
            }
        }
        // 余额有变化
        else if (requestCode == MyCatCoinFragment.REQUEST_CODE_MY_CAT_COIN) {
            // The coin screen is started with MyCatCoinFragment.launch, and the refreshed balance
            // reaches the views through the AccountHelper callback.
            accountHelper.refreshBalance();
        }
    }

    @Override
    public int inflateContentView() {
        return R.layout.fragment_personal_center;
    }

}

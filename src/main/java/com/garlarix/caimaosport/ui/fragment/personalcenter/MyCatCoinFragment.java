/*
 * Shows the coin amounts that can be bought, under a balance header, and lets the user pay for a
 * chosen amount. requestData runs GetRechargeTypesTask, which makes one config request. The "data"
 * array of the response fills the list, and the "payList" array is kept in rechargeTypeBeanList.
 * Tapping a row filters those payment methods by the row's amount and shows them in a grid dialog.
 * goAction parses the chosen entry's action string and starts one of four background tasks, each
 * calling commPay and opening the URL it returns. AccountHelper refreshes the balance on creation
 * and on each resume, and its callback redraws the header.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.GoldExchangeMoneyBean;
import com.garlarix.caimaosport.support.bean.GoldExchangeMoneyBeans;
import com.garlarix.caimaosport.support.bean.RechargeTypeBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.personalcenter.view.MyCatCoinHeadItemView;
import com.garlarix.caimaosport.ui.fragment.personalcenter.view.MyCatCoinItemView;
import com.garlarix.caimaosport.ui.fragment.webview.CaimaoJSInterface;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.AHeaderItemViewCreator;
import org.aisen.android.ui.fragment.itemview.BasicFooterView;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCatCoinFragment extends ARecycleViewSwipeRefreshFragment<GoldExchangeMoneyBean, GoldExchangeMoneyBeans, UserBean> {

    /**
     * Passed by launch as the request code; PersonalCenterFragment matches it in onActivityResult
     * to refresh its balance when this screen closes.
     */
    public static final int REQUEST_CODE_MY_CAT_COIN = 2;

    /**
     * Created in onActivityCreated, which the fragment lifecycle runs before onResume, so the
     * refreshBalance call in onResume finds it set.
     */
    AccountHelper accountHelper;

    /**
     * Set only when the header creator builds the header row; the account callback calls update on
     * whatever instance was built last.
     */
    private MyCatCoinHeadItemView myCatCoinHeadItemView;
    /**
     * Starts empty and is replaced from a background thread by GetRechargeTypesTask. A grid dialog
     * opened before the first load finishes therefore has no entries.
     */
    List<RechargeTypeBean> rechargeTypeBeanList = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each account update, including the result of refreshBalance, redraws the balance header.
        accountHelper = new AccountHelper(getBaseActivity(), new AccountHelper.SimpleAccountChangeListener() {
            @Override
            public void onAccountUpdate(UserBean userBean) {
                super.onAccountUpdate(userBean);

                myCatCoinHeadItemView.update();
            }
        });
        accountHelper.refreshBalance();

        setTitle(R.string.my_cat_coin);
        setDisplayHomeAsUpEnabled(true);
        // Without this, onCreateOptionsMenu is not called and the detail menu item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The subscription lasts only from resume to pause. A sticky recharge event posted while
        // paused is still delivered when this register call runs on the next resume.
        EventBus.getDefault().register(this);

        accountHelper.refreshBalance();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Only these two event names produce a message. Any other name is ignored. The sticky event is
     * taken once, so it does not show again on the next resume.
     */
    @Subscribe(sticky = true)
    public void onEventRecharge(MessageEvent messageEvent) {
        EventBus.getDefault().removeStickyEvent(messageEvent);
        if (TextUtils.equals(messageEvent.getName(), "RECHARGE_SUCCESS")) {
            showMessage(R.string.recharge_success);
        }
        else if (TextUtils.equals(messageEvent.getName(), "RECHARGE_CANCEL")) {
            showMessage(R.string.recharge_cancel);
        }
    }


    @Override
    protected void setupRefreshView(Bundle savedInstanceState) {
        super.setupRefreshView(savedInstanceState);

        // Pull-to-refresh is turned off. The list loads once through requestData, and the task
        // marks paging as ended.
        getSwipeRefreshLayout().setEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cat_coin, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The detail item opens the coin detail list. The item is still passed to super, and
        // super's result is returned.
        if (item.getItemId() == R.id.detail) {
            CatCoinDetailListFragment.launch(getActivity());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        final GoldExchangeMoneyBean goldExchangeMoneyBean = getAdapterItems().get(position);
        // The listener rebuilds the filtered list instead of keeping the one shown. Because
        // getGridItems uses the same filter on the same bean, a tapped position maps to the same
        // entry, provided rechargeTypeBeanList was not replaced in between. The size check ignores
        // positions past the end.
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<RechargeTypeBean> list = getEnableRechargeTypeBeanList(goldExchangeMoneyBean);
                if (position < list.size()) {
                    goAction(list.get(position).getAction(), goldExchangeMoneyBean.getMoney());
                }
            }

        };
        DialogHelper.showGridDialog(getActivity(), getGridItems(goldExchangeMoneyBean), onItemClickListener);

    }

    /**
     * Builds one grid entry per enabled recharge type, in list order, with its name as the label
     * and its icon URL.
     */
    private List<DialogHelper.GridItemInfo> getGridItems(GoldExchangeMoneyBean goldExchangeMoneyBean) {
        List<DialogHelper.GridItemInfo> gridItemInfoList = new ArrayList<>();
        for (RechargeTypeBean rechargeTypeBean : getEnableRechargeTypeBeanList(goldExchangeMoneyBean)) {
            DialogHelper.GridItemInfo gridItemInfo = new DialogHelper.GridItemInfo(rechargeTypeBean.getName());
            gridItemInfo.setIconUrl(rechargeTypeBean.getIcon());
            gridItemInfoList.add(gridItemInfo);
        }
        return gridItemInfoList;
    }

    /**
     * Keeps the stored order and drops any type whose action contains "payeco_wap" when the amount
     * is below 50. For example, money 30 removes those types, while money 50 keeps them.
     */
    private List<RechargeTypeBean> getEnableRechargeTypeBeanList(GoldExchangeMoneyBean goldExchangeMoneyBean) {
        List<RechargeTypeBean> rechargeTypeBeans = new ArrayList<>();
        for (RechargeTypeBean rechargeTypeBean : rechargeTypeBeanList) {
            if (rechargeTypeBean.getAction().contains("payeco_wap") && goldExchangeMoneyBean.getMoney() < 50) {
                continue;
            }
            rechargeTypeBeans.add(rechargeTypeBean);
        }
        return rechargeTypeBeans;
    }

    @Override
    public IItemViewCreator configItemViewCreator() {
        // Each amount row inflates list_item_my_cat_coin and is bound by MyCatCoinItemView.
        return new IItemViewCreator<GoldExchangeMoneyBean>() {

            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(R.layout.list_item_my_cat_coin, parent, false);
            }

            @Override
            public IITemView<GoldExchangeMoneyBean> newItemView(View convertView, int viewType) {
                return new MyCatCoinItemView(getActivity(), convertView);
            }

        };
    }

    @Override
    protected AHeaderItemViewCreator configHeaderViewCreator() {
        return new AHeaderItemViewCreator<UserBean>() {

            @Override
            public int[][] setHeaders() {
                // Declares a single header row built from the my_cat_coin_head layout.
                return new int[][]{
                        {R.layout.my_cat_coin_head, 100}
                };
            }

            @Override
            public IITemView<UserBean> newItemView(View convertView, int viewType) {
                // Keeps the built header so the account callback in onActivityCreated can call
                // update on it.
                myCatCoinHeadItemView = new MyCatCoinHeadItemView(getActivity(), convertView);
                return myCatCoinHeadItemView;
            }

        };
    }

    @Override
    public void requestData(APagingFragment.RefreshMode refreshMode) {
        new GetRechargeTypesTask(refreshMode).execute();
    }

    class GetRechargeTypesTask extends APagingTask<Void, Void, GoldExchangeMoneyBeans> {

        public GetRechargeTypesTask(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected GoldExchangeMoneyBeans workInBackground(RefreshMode refreshMode, String pre, String next, Void... p) throws TaskException {
            // One request for the config key "money2goldList_v3" carries both the amounts and the
            // payment methods.
            String result = SDK.newInstance().querySysConfig("money2goldList_v3");
            JSONObject json = JSON.parseObject(result);
            List<GoldExchangeMoneyBean> goldExchangeMoneyBeanList = FastJsonUtils.getBeanList(json, "data", GoldExchangeMoneyBean.class);

            GoldExchangeMoneyBeans goldExchangeMoneyBeans = new GoldExchangeMoneyBeans();
            goldExchangeMoneyBeans.setGoldExchangeMoneyBean(goldExchangeMoneyBeanList);
            // The whole list arrives in this single response, so paging ends at once and no
            // further page is requested.
            goldExchangeMoneyBeans.setEndPaging(true);

            // Assigned on the background thread and read on the main thread when a row is tapped.
            rechargeTypeBeanList = FastJsonUtils.getBeanList(json, "payList", RechargeTypeBean.class);

            return goldExchangeMoneyBeans;
        }

        @Override
        protected List<GoldExchangeMoneyBean> parseResult(GoldExchangeMoneyBeans goldExchangeMoneyBeans) {
            // Only the amounts list goes to the adapter; the payment methods stay in the field.
            return goldExchangeMoneyBeans.getGoldExchangeMoneyBean();
        }

    }

    @Override
    protected IItemViewCreator<GoldExchangeMoneyBean> configFooterViewCreator() {
        return new IItemViewCreator<GoldExchangeMoneyBean>() {

            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup container, int viewType) {
                return inflater.inflate(BasicFooterView.LAYOUT_RES, container, false);
            }

            @Override
            public IITemView<GoldExchangeMoneyBean> newItemView(View convertView, int viewType) {

                // The end-paging text is empty, so the footer shows no text once the list has
                // ended.
                return new BasicFooterView<GoldExchangeMoneyBean>(getActivity(), convertView, MyCatCoinFragment.this) {

                    @Override
                    protected String endpagingText() {
                        return "";
                    }

                };
            }

        };
    }

    /**
     * CMUtil.analysis turns the action into a key/value map, and "type" picks the task.
     * "swiftpay", "swiftpay_zhongxin" and any unmatched type go to requestWx. "payeco_wap" and
     * "lianlian_pay_wap" each have their own task, and "wap_pay" uses WapRechargeTask. The amount
     * is sent as a decimal string, so 100 becomes "100".
     */
    private void goAction(String action, int money) {
        Map<String, String> map = CMUtil.analysis(action);
        String type = map.get("type");
        String payType = map.get("payType");
        String requestUrl = map.get("requestUrl");
        if (type.equals("swiftpay") || type.equals("swiftpay_zhongxin")) {
            requestWx(money, type, payType);
        }
        else if (type.equals("payeco_wap")) {
            new GetPayecoTask(getBaseActivity()).execute(type, money + "");
        }
        else if (type.equals("lianlian_pay_wap")) {
            new GetLianlianTask(getBaseActivity()).execute(type, money + "");
        }
        else if ("wap_pay".equals(type)) {
            // Unlike the other branches, this passes requestUrl rather than type as the first
            // argument to commPay.
            new WapRechargeTask(getBaseActivity()).execute(requestUrl, money + "");
        }
        else {
            requestWx(money, type, payType);
        }
    }

    /**
     * All three values reach GetRechargeTask, but only type and money are passed on to commPay.
     */
    private void requestWx(int money, String type, String payType) {
        new GetRechargeTask(getBaseActivity()).execute(type, money + "", payType);
    }

    private void wxapp(String type, String payType) {

    }

    /**
     * Sends type and money to commPay. When flag is 1, it opens PayecoWapReqUrl inside the app in
     * WebViewFragment; otherwise it shows errorMessage.
     */
    private class GetPayecoTask extends WorkTask<String, Void, String> {

        public GetPayecoTask(AisenBaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public String workInBackground(String... params) throws TaskException {
            return SDK.newInstance().commPay(params[0], params[1]);
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);

            JSONObject result = JSON.parseObject(s);
            // fastjson's getIntValue yields 0 for a missing key, so a response without flag takes
            // the error branch.
            if (result.getIntValue("flag") == 1) {
                String url = result.getString("PayecoWapReqUrl");
                WebViewFragment.launch(MyCatCoinFragment.this, url);
            }
            else {
                showMessage(result.getString("errorMessage"));
            }

        }
    }

    /**
     * Makes the same commPay request as GetPayecoTask, but on flag 1 it opens LianlianpayReqUrl
     * outside the app through a view intent.
     */
    private class GetLianlianTask extends WorkTask<String, Void, String> {

        public GetLianlianTask(AisenBaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public String workInBackground(String... params) throws TaskException {
            return SDK.newInstance().commPay(params[0], params[1]);
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);

            JSONObject result = JSON.parseObject(s);
            if (result.getIntValue("flag") == 1) {
                String url = result.getString("LianlianpayReqUrl");
                Intent intent = new Intent();
                // This action string is the value of Intent.ACTION_VIEW.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
            else {
                showMessage(result.getString("errorMessage"));
            }

        }
    }

    /**
     * Requests payment with type and money. A zero or missing flag shows errorMessage. Otherwise
     * openType "wap" opens wappayReqUrl through CaimaoJSInterface.openBrowser.
     */
    private class GetRechargeTask extends WorkTask<String, Void, String> {

        private String type;
        private String money;
        private String payType;

        public GetRechargeTask(AisenBaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public String workInBackground(String... params) throws TaskException {
            type = params[0];
            money = params[1];
            payType = params[2];

            return SDK.newInstance().commPay(params[0], params[1]);
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);

            JSONObject result = JSON.parseObject(s);
            // Here only a flag of 0 stops the flow, so any nonzero value, not just 1, counts as
            // success.
            if (result.getIntValue("flag") == 0) {
                showMessage(result.getString("errorMessage"));
                return;
            }

            String openType = result.getString("openType");

            // Only openType values "wap" and "sdk" are matched; any other value leaves the screen
            // unchanged.
            if (openType.equals("wap")) {
                String wapUrl = result.getString("wappayReqUrl");
                CaimaoJSInterface caimaoJSInterface = new CaimaoJSInterface(getActivity());
                caimaoJSInterface.openBrowser(wapUrl);
            }
            else if (openType.equals("sdk")) {
                String tn = result.getString("tokenId");
                if (!TextUtils.isEmpty(tn)) {
                }
            }
        }
    }

    /**
     * Checks no flag. Success means a non-empty wappayReqUrl, which is opened outside the app with
     * ACTION_VIEW.
     */
    private class WapRechargeTask extends WorkTask<String, Void, String> {

        private String requestUrl;
        private String money;

        public WapRechargeTask(AisenBaseActivity baseActivity) {
            super(baseActivity);
        }

        @Override
        public String workInBackground(String... params) throws TaskException {
            requestUrl = params[0];
            money = params[1];
            return SDK.newInstance().commPay(params[0], params[1]);
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);

            JSONObject result = JSON.parseObject(s);
            String wapUrl = result.getString("wappayReqUrl");
            if (!TextUtils.isEmpty(wapUrl)) {
                Uri uri = Uri.parse(wapUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            else {
                String errorMessage = result.getString("errorMessage");
                // When the error text contains 身份证, IDCardBindingFragment is opened and the
                // message is still shown afterwards.
                if (errorMessage.contains("身份证")) {
                    IDCardBindingFragment.launch(MyCatCoinFragment.this);
                }
                showMessage(result.getString("errorMessage"));
            }
        }
    }

    /**
     * Started for a result so the calling fragment receives REQUEST_CODE_MY_CAT_COIN in
     * onActivityResult when this screen closes.
     */
    public static void launch(Fragment fragment) {
        MyFragmentContainerActivity.launchForResult(fragment, MyCatCoinFragment.class, new FragmentArgs(), REQUEST_CODE_MY_CAT_COIN);
    }

}

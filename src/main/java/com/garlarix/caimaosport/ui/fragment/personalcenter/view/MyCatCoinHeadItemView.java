package com.garlarix.caimaosport.ui.fragment.personalcenter.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.UserBean;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class MyCatCoinHeadItemView extends ARecycleViewItemView<UserBean> {

    @ViewInject(id = R.id.catCoin)
    TextView catCoin;

    public MyCatCoinHeadItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindView(View convertView) {
        super.onBindView(convertView);

        // Binds from the current user rather than adapter data. Nothing is shown when no user is
        // logged in.
        UserBean userBean = AppApplication.instance().getLoginUser();
        if (null != userBean)
            onBindData(convertView, userBean, 0);
    }

    public void update() {
        UserBean userBean = AppApplication.instance().getLoginUser();
        // catCoin is null until the view is injected, so calling update before binding does
        // nothing.
        if (null != userBean && null != catCoin)
            onBindData(null, userBean, 0);
    }

    @Override
    public void onBindData(View convertView, UserBean userBean, int position) {
        // convertView is not used, which allows update() to pass null.
        catCoin.setText(userBean.getFormatGold());
    }

}

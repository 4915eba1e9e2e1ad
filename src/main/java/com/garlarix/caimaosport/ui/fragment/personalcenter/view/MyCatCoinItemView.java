/*
 * Binds one gold-to-money exchange option into a row, showing the gold amount and the money value.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.GoldExchangeMoneyBean;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class MyCatCoinItemView extends ARecycleViewItemView<GoldExchangeMoneyBean> {

    @ViewInject(id = R.id.catCoin)
    TextView catCoin;
    @ViewInject(id = R.id.money)
    TextView money;

    public MyCatCoinItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View convertView, GoldExchangeMoneyBean goldExchangeMoneyBean, int position) {
        // String concatenation turns the gold value into text with no formatting applied.
        catCoin.setText(goldExchangeMoneyBean.getGold() + "");
        // The yuan sign is prefixed to the money value as it is, without rounding or fixed
        // decimals.
        money.setText("¥" + goldExchangeMoneyBean.getMoney());
    }

}

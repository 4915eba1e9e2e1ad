/*
 * Binds one capital-detail record into a list row, showing its balance, type, creation time and a
 * signed amount. The row is disabled when the detail text contains a brace. getInOut derives the
 * amount text, giving income precedence over outgo.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CapitalDetailBean;

import java.util.Locale;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class CapitalDetailItemView extends ARecycleViewItemView<CapitalDetailBean> {

    @ViewInject(id = R.id.desc)
    TextView desc;
    @ViewInject(id = R.id.inOut)
    TextView inOut;
    @ViewInject(id = R.id.date)
    TextView date;
    @ViewInject(id = R.id.balance)
    TextView balance;

    public CapitalDetailItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View convertView, CapitalDetailBean capitalDetail, int position) {
        balance.setText(getContext().getString(R.string.balance_, capitalDetail.getFormatBalance()));
        desc.setText(capitalDetail.getType());
        date.setText(capitalDetail.getFormatCreateTime());
        inOut.setText(getInOut(capitalDetail));
        // Any detail text containing "{" makes the row disabled; all others are enabled.
        convertView.setEnabled(!capitalDetail.getDetail().contains("{"));
    }

    private String getInOut(CapitalDetailBean capitalDetail) {
        // Income wins when positive: in = 12.5 gives "+12.50". With in = 0 and out = 3, the result
        // is "-3.00". When both are zero, String.valueOf(0.0) yields "0.0" without two-decimal
        // formatting.
        if (capitalDetail.getIn() > 0)
            return "+" + String.format(Locale.CHINA, "%.2f", capitalDetail.getIn());
        else if (capitalDetail.getOut() > 0)
            return "-" + String.format(Locale.CHINA, "%.2f", capitalDetail.getOut());
        else
            return String.valueOf(0.0);
    }

    /**
     * Uses >= 0, so a row with zero income still maps to red; blue results only when income is
     * negative.
     */
    private int getInOutColor(CapitalDetailBean capitalDetail) {
        int color = capitalDetail.getIn() >= 0 ? R.color.comm_red : R.color.comm_blue;
        return ContextCompat.getColor(getContext(), color);
    }

}

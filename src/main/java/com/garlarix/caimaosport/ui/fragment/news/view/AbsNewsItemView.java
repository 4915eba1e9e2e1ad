/*
 * Binds the parts shared by news rows: title, read or unread title colour, date and label icons.
 * Subclasses call super.onBindData and then fill their own views. Ad and promotion items show only
 * a type label, while other items show hot and top labels from their own flags.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.constant.Constants;
import com.garlarix.caimaosport.support.util.NewsReadCache;

import java.util.Date;

import org.aisen.android.common.utils.DateUtils;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public abstract class AbsNewsItemView extends ARecycleViewItemView<NewsBean> {

    @ViewInject(id = R.id.newsTitle)
    TextView newsTitle;

    @ViewInject(id = R.id.commentNum)
    TextView commentNum;

    @ViewInject(id = R.id.topLabel)
    ImageView topLabel;

    @ViewInject(id = R.id.hotLabel)
    ImageView hotLabel;

    @ViewInject(id = R.id.newType)
    ImageView newType;

    public AbsNewsItemView(View itemView, Activity context) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View view, NewsBean data, int position) {

        setNewsCommon(data);

    }

    private void setNewsCommon(NewsBean data) {
        // Items tagged as topics show their intro in place of the title.
        String title = data.getTag() == Constants.NEWS_TAG_TOPICS ? data.getIntro() : data.getTitle();
        newsTitle.setText(title);

        // News already recorded in NewsReadCache gets a grey title, other news black.
        if (NewsReadCache.getInstance().hasRead(data.getId())) {
            newsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.textGray));
        } else {
            newsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlack));
        }

        Date createDate = DateUtils.parseDate(data.getCreateTime());
        // The creation time is shown as month/day, so 5 March appears as "03/05"; it goes into the
        // view bound as commentNum.
        commentNum.setText(DateUtils.format(createDate, "MM/dd"));


        int tag = data.getTag(); // 新闻类型

        // Ad and promotion items hide hot and top labels and show a type label instead.
        if (tag == Constants.NEWS_TAG_AD || tag == Constants.NEWS_TAG_POPULARIZE) {
            // 广告和推广类型新闻不需要显示下面的那些信息(置顶, 热点, 等信息)
            hotLabel.setVisibility(View.GONE);
            topLabel.setVisibility(View.GONE);
            newType.setVisibility(View.VISIBLE);
            newType.setImageResource(tag == Constants.NEWS_TAG_AD ? R.drawable.label_ad : R.drawable.label_popularize);
        } else {
            newType.setVisibility(View.GONE);
            // Hot and top are independent: each shows only when its flag is 1, so both can appear
            // together.
            if (data.getIsHot() == 1) {
                hotLabel.setVisibility(View.VISIBLE);
                hotLabel.setImageResource(R.drawable.label_hot);
            } else {
                hotLabel.setVisibility(View.GONE);
            }
            if (data.getOnTop() == 1) {
                topLabel.setVisibility(View.VISIBLE);
                topLabel.setImageResource(R.drawable.label_top);
            } else {
                topLabel.setVisibility(View.GONE);
            }
        }

    }


}

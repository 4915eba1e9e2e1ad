/*
 * Binds a news row with a title, an optional first thumbnail, and an intro that appears only when
 * the title fits on one line. onBindData shows the first thumbnail if there is one and works out
 * the width left for the title text. It then measures the title at that width with a StaticLayout,
 * using the title TextView's paint, and picks the intro's visibility from the line count.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;

import java.util.List;

import org.aisen.android.common.utils.ScreenUtils;
import org.aisen.android.support.inject.ViewInject;

/**
 * ItemView to display news with one or no image and a title, the intro is shown
 * in addition only when the title fits in a single line.
 *
 * @see NewsBean
 * @see AbsNewsItemView
 */
public class OneOrNoneImgNewsItemView extends AbsNewsItemView {
    @ViewInject(id = R.id.newsImage)
    SimpleDraweeView newsImage;
    @ViewInject(id = R.id.newsTitle)
    TextView newsTitle;
    @ViewInject(id = R.id.newsContent)
    TextView newsContent;

    public OneOrNoneImgNewsItemView(View itemView, Activity context) {
        super(itemView, context);
    }

    @Override
    public void onBindData(View convertView, NewsBean data, int position) {
        super.onBindData(convertView, data, position);
        int displayWidth;
        List<String> thumbList = data.getThumbList();
        // The text width is the screen width, minus the image width when a thumbnail is shown,
        // then minus three horizontal paddings in both cases. For instance, a 1080 px screen, a
        // 300 px image and 30 px padding leave 1080 - 300 - 90 = 690 px.
        if (thumbList.size() > 0) {
            newsImage.setVisibility(View.VISIBLE);
            newsImage.setImageURI(Uri.parse(thumbList.get(0)));
            displayWidth = ScreenUtils.getScreenWidth(getContext()) - getContext()
                    .getResources().getDimensionPixelSize(R.dimen.news_list_item_image_width);
        } else {
            newsImage.setVisibility(View.GONE);
            displayWidth = ScreenUtils.getScreenWidth(getContext());
        }
        displayWidth -= 3 * getContext().getResources().getDimensionPixelSize(R.dimen.list_item_horizontal_padding);
        newsContent.setText(data.getIntro());
        StaticLayout titleLayout = new StaticLayout(data.getTitle(), newsTitle.getPaint(), displayWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
        // A title that wraps to two or more lines at that width hides the intro; a one-line title
        // shows it.
        if (titleLayout.getLineCount() > 1) {
            newsContent.setVisibility(View.GONE);
        } else {
            newsContent.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Adds one wide image to the shared news row: the first thumbnail, or a default loading image when
 * there is none.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.util.ResUtil;

import java.util.List;

import org.aisen.android.support.inject.ViewInject;

public class LargeImgNewsItemView extends AbsNewsItemView {

    @ViewInject(id = R.id.newsImage)
    SimpleDraweeView newsImage;

    public LargeImgNewsItemView(View itemView, Activity context) {
        super(itemView, context);
    }

    @Override
    public void onBindData(View view, NewsBean data, int position) {
        super.onBindData(view, data, position);

        // 新闻图片
        List<String> thumbs = data.getThumbList();
        // An empty thumbnail list falls back to the default image below.
        final boolean hasThumb = thumbs.size() > 0;
        // Height is one third of width, so a 900-pixel-wide image is drawn 300 pixels tall.
        newsImage.setAspectRatio(3);
        if (hasThumb) {
            newsImage.setImageURI(Uri.parse(thumbs.get(0)));
        } else {
            newsImage.setImageURI(Uri.parse(ResUtil.getDefaultBigLoading()));
        }
    }

}

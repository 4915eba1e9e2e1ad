/*
 * Binds a news row showing the first three thumbnails of a NewsBean, each scaled to the same fixed
 * aspect ratio. onBindData expects the thumb list to hold at least three URLs. With fewer, get
 * throws IndexOutOfBoundsException, and any beyond the third are ignored.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;

import java.util.List;

import org.aisen.android.support.inject.ViewInject;

/**
 * ItemView to display news with three images and a title, it actually process data
 * from <code>NewsBean</code>
 *
 * @see NewsBean
 * @see AbsNewsItemView
 */
public class ThreeImgNewsItemView extends AbsNewsItemView {
    @ViewInject(id = R.id.newsImage1)
    SimpleDraweeView newsImage1;
    @ViewInject(id = R.id.newsImage2)
    SimpleDraweeView newsImage2;
    @ViewInject(id = R.id.newsImage3)
    SimpleDraweeView newsImage3;

    public ThreeImgNewsItemView(View itemView, Activity context) {
        super(itemView, context);
    }

    @Override
    public void onBindData(View convertView, NewsBean data, int position) {
        super.onBindData(convertView, data, position);
        List<String> thumbList = data.getThumbList();
        setImage(newsImage1, thumbList.get(0));
        setImage(newsImage2, thumbList.get(1));
        setImage(newsImage3, thumbList.get(2));
    }

    private void setImage(SimpleDraweeView imageView, String url) {
        // Fresco's aspect ratio is width over height, so an image 300 px wide gets about 300 /
        // 1.33 ≈ 226 px of height.
        imageView.setAspectRatio(1.33F);
        imageView.setImageURI(Uri.parse(url));
    }
}

/*
 * Turns a BannerAndMatch's list of news banners into an auto-turning image carousel with a
 * caption. onBindView passes the stored bannerAndMatch to onBindData. onBindData hides the whole
 * row when the list is empty; otherwise it builds parallel image and title lists, one entry per
 * banner, and setConvenientBanner hands them to the ConvenientBanner. Each page is drawn by a
 * LocalImageHolderView, which loads the image and, on click, opens the news detail for the banner
 * at that page index. setBannerAndMatch must therefore be called before the view is bound.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.BannerAndMatch;
import com.garlarix.caimaosport.support.bean.NewsBannerBean;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.ScreenUtils;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;
import org.aisen.android.ui.widget.convenientbanner.ConvenientBanner;
import org.aisen.android.ui.widget.convenientbanner.holder.CBViewHolderCreator;
import org.aisen.android.ui.widget.convenientbanner.holder.Holder;

/**
 *
 * View for showing banner information, holds banner data including images and its title.
 * 新闻Banner广告栏，具体数据实体为<code>NewsBannerBean</code>
 *
 * @see ConvenientBanner
 */
public class NewsBannerItemView extends ARecycleViewItemView<BannerAndMatch> {
    @ViewInject(id = R.id.text)
    TextView text;
    @ViewInject(id = R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @ViewInject(id = R.id.rootLayout)
    View rootLayout;

    /**
     * Set from outside through setBannerAndMatch. onBindView binds it, and each page's click
     * handler reads banners from it by page index.
     */
    private BannerAndMatch bannerAndMatch;

    public void setBannerAndMatch(BannerAndMatch bannerAndMatch) {
        this.bannerAndMatch = bannerAndMatch;
    }

    public NewsBannerItemView(View itemView, Activity context) {
        super(context, itemView);
    }

    @Override
    public void onBindView(View convertView) {
        super.onBindView(convertView);
        onBindData(convertView, bannerAndMatch, 0);
    }

    @Override
    public void onBindData(View convertView, @NonNull BannerAndMatch data, int position) {
        // If the injected root view is absent, nothing is bound at all.
        if (rootLayout == null) {
            return;
        }
        List<NewsBannerBean> newsBannerBeanList = data.getNewsBannerBeanList();
        if (newsBannerBeanList.isEmpty()) {
            rootLayout.setVisibility(View.GONE);
            return;
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (NewsBannerBean news: newsBannerBeanList) {
            // Only the first entry of the comma-separated thumbs string is used, so "a.jpg,b.jpg"
            // gives "a.jpg". images and titles stay index-aligned with the banner list.
            images.add(news.getThumbs().split(",")[0]);
            titles.add(news.getTitle());
        }
        setConvenientBanner(images, titles);
    }

    private void setConvenientBanner(@NonNull List<String> images, @NonNull final List<String> titles) {
        // The creator builds one LocalImageHolderView per page and gives each the banner so it can
        // set the pager height.
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView(convenientBanner);
            }
        }, images).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // titles shares its indexes with the pages, so the caption follows the selected
                // page.
                text.setText(titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the caption for the page already showing, since onPageSelected fires only when the
        // page changes.
        if (convenientBanner.getCurrentItem() >= 0) {
            text.setText(titles.get(convenientBanner.getCurrentItem()));
        }
        // With a single image, auto-turning, looping and the indicator all stay off. With two or
        // more images, pages turn every 5000 ms and wrap around.
        boolean isManualPageable = images.size() > 1;
        if (isManualPageable) {
            convenientBanner.startTurning(5000);
            convenientBanner.setCanLoop(true);
            convenientBanner.setPageIndicator(new int[]{R.drawable.banner_indicator_normal,
                    R.drawable.banner_indicator_press});
        }
    }

    /**
     * Draws one banner page: createView makes a centre-cropped ImageView, and UpdateUI fills it
     * with the page position and image URL.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;
        ConvenientBanner banner;

        public LocalImageHolderView(ConvenientBanner banner) {
            this.banner = banner;
        }

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, String data) {
            // The click builds a NewsBean from the id, tag and title of the banner at this
            // position, then launches the detail screen. The context is cast to Activity for the
            // launch.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsBean newsBean = new NewsBean();
                    NewsBannerBean bannerBean = bannerAndMatch.getNewsBannerBeanList().get(position);
                    newsBean.setId(bannerBean.getId());
                    newsBean.setTag(bannerBean.getTag());
                    newsBean.setTitle(bannerBean.getTitle());
                    NewsDetailActivity.launch((Activity) context, newsBean);
                }
            });
            // The height keeps a 1080:624 ratio to the screen width using integer division, so a
            // 720 px wide screen gives 720*624/1080 = 416 px.
            int height= ScreenUtils.getScreenWidth(context)*624/1080;
            banner.setCBLoopViewPagerHeight(height);
            Glide.with(context).load(data).into(imageView);
        }
    }

}

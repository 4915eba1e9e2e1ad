/*
 * Binds one post to a recycler row. onBindData fills, in order, the title and body, the author,
 * the group label, the time, up to three images, and the like and comment counts. Every view is
 * set on each bind, because a row view is reused for other posts. The author's avatar handles its
 * own clicks through onClick, which reads the user id stored in its tag. The group label is
 * clickable through a span, and only when the constructor's showTribe flag is set.
 */
package com.garlarix.caimaosport.ui.fragment.weibo.view;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.WeiboBean;
import com.garlarix.caimaosport.support.util.SpanUtil;
import com.garlarix.caimaosport.support.util.WeiboReadCache;

import java.util.List;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

/**
 * 微博的列表项
 */
public abstract class AbsWeiboItemView extends ARecycleViewItemView<WeiboBean> implements View.OnClickListener {

    /**
     * 含图
     */
    public static final int TYPE_WEIBO_WITH_IMG = 1;

    /**
     * 无图
     */
    public static final int TYPE_WEIBO_NO_IMG = 2;

    /**
     * showTribe is kept for the row's lifetime, and setTribeName checks it on every bind.
     */
    public AbsWeiboItemView(View contentView, Activity context, boolean showTribe) {
        super(context, contentView);
        this.showTribe = showTribe;
    }

    @ViewInject(id = R.id.title)
    TextView title;

    @ViewInject(id = R.id.content)
    TextView content;

    @ViewInject(id = R.id.headIcon)
    SimpleDraweeView headIcon;

    @ViewInject(id = R.id.username)
    TextView username;

    @ViewInject(id = R.id.tribeName)
    TextView tribeName;

    @ViewInject(id = R.id.time)
    TextView time;

    @ViewInject(id = R.id.imgLayout)
    View imgLayout;

    @ViewInject(id = R.id.image1)
    SimpleDraweeView image1;

    @ViewInject(id = R.id.image2)
    SimpleDraweeView image2;

    @ViewInject(id = R.id.image3)
    SimpleDraweeView image3;

    @ViewInject(id = R.id.likeNum)
    TextView likeNum;

    @ViewInject(id = R.id.commentNum)
    TextView commentNum;

    /**
     * When false, the group label stays hidden whatever the post's group name is.
     */
    private boolean showTribe;

    /**
     * The counts are turned into text by string concatenation, so 12 shows as "12".
     */
    @Override
    public void onBindData(View convertView, WeiboBean bean, int position) {
        setTitleAndContent(bean);
        setUserInfo(bean);
        setTribeName(bean);
        setTime(bean);
        setImages(bean);
        likeNum.setText(bean.getFarvariteNum() + "");
        commentNum.setText(bean.getCommentNum() + "");
    }

    /**
     * A post without a title shows its body in the title view and hides the content view;
     * otherwise the title and body each get their own view.
     */
    private void setTitleAndContent(WeiboBean bean) {
        if (TextUtils.isEmpty(bean.getWeiboTitle())) {
            content.setVisibility(View.GONE);
            title.setText(bean.getWeiboBody());
        } else {
            content.setVisibility(View.VISIBLE);
            title.setText(bean.getWeiboTitle());
            content.setText(bean.getWeiboBody());
        }

        // Both branches set a colour so that a reused row never keeps the grey of a post it showed
        // earlier.
        if (WeiboReadCache.getInstance().hasRead(bean.getId())) {
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.textGray));
        } else {
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlack));
        }
    }

    private void setUserInfo(WeiboBean bean) {
        username.setText(bean.getUserName());
        headIcon.setImageURI(Uri.parse(bean.getUserIconPath()));
        // The user id goes in the tag so that onClick can find it; onClick casts it back to
        // Integer.
        headIcon.setTag(bean.getUserId());
        headIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.headIcon) {
            // Clicking the avatar does what the user link span does, by calling that span's
            // onClick directly.
            SpanUtil.getGoToUserSpan((Integer) v.getTag()).onClick(v);
        }
    }

    private void setTribeName(WeiboBean bean) {
        // 如果指定显示微刊标识, 使用 Span 处理
        if (showTribe && !TextUtils.isEmpty(bean.getGroupName())) {
            tribeName.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod, the clickable span on the group name would not receive
            // touches.
            tribeName.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString tribeSpanString = new SpannableString(bean.getGroupName());
            // The span covers the whole group name, from 0 to its length.
            tribeSpanString.setSpan(SpanUtil.getGoToTribeSpan(bean.getGroupId(), ""), 0, tribeSpanString.length(), 0);
            tribeName.setText(tribeSpanString);
        } else {
            // Hidden when showTribe is false or the group name is empty.
            tribeName.setVisibility(View.GONE);
        }
    }

    private void setTime(WeiboBean bean) {
        time.setText(bean.getShowTime());
    }

    private void setImages(WeiboBean bean) {
        // imgLayout is null when the inflated layout has no image block, and images are then
        // skipped.
        if (imgLayout != null) {
            List<WeiboBean.SquareBean> images = bean.getSquare();
            // getSquare must not return null here, since isEmpty is called on it directly.
            if (images.isEmpty()) {
                imgLayout.setVisibility(View.GONE);
            } else {
                imgLayout.setVisibility(View.VISIBLE);
                SimpleDraweeView[] views = new SimpleDraweeView[] {
                        image1, image2, image3
                };
                // At most three images are shown; any beyond the third are ignored. Views left over
                // are cleared of an earlier post's picture.
                for (int i = 0; i < 3; i++) {
                    if (i < images.size())
                        setOneImage(views[i], images.get(i));
                    else
                        views[i].setImageURI((Uri) null);
                }
            }
        }
    }

    /**
     * The pixel string is width*height, so "640*480" gives an aspect ratio of 640/480 ≈ 1.33. If
     * parsing fails, the exception is printed and neither the ratio nor the image is set.
     */
    private void setOneImage(SimpleDraweeView img, WeiboBean.SquareBean data) {
        try {
            // 宽高比
            String[] wh = data.getPixel().split("\\*");
            img.setAspectRatio(Float.valueOf(wh[0]) / Float.valueOf(wh[1]));
            img.setImageURI(Uri.parse(data.getSrc()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

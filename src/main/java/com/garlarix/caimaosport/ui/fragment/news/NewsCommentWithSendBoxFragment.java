/*
 * Hosts a news item's comment list above a comment-send box, as two child fragments fed from one
 * NewsBean in the arguments. launch() packs the bean and a title flag into FragmentArgs and opens
 * this fragment in the container activity. onCreate reads them back, sets the toolbar title and up
 * arrow when the flag is set, and adds the children into their two containers.
 */
package com.garlarix.caimaosport.ui.fragment.news;

import android.app.Activity;
import android.os.Bundle;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * 一条新闻评论界面
 *
 */
public class NewsCommentWithSendBoxFragment extends BaseFragment {
    /**
     * Argument key for the flag that turns on the toolbar title and up arrow. launch() always sets
     * it true, so it is false only when the fragment is built some other way.
     */
    public static final String HAS_TITLE = "title";

    @Override
    public int inflateContentView() {
        return R.layout.fragment_news_comment_with_send_box;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The key must match the one used in launch(). When no bean is passed, neither child
        // fragment is added and the screen stays empty; a restored fragment already has both.
        NewsBean newsBean = (NewsBean) bundle.getSerializable("newsBean");
        boolean hasTitle = bundle.getBoolean(HAS_TITLE, false);
        if (hasTitle) {
            setTitle(R.string.comment_fragment_title);
            setDisplayHomeAsUpEnabled(true);
        }

        if (newsBean != null && savedInstanceState == null) {
            ABaseFragment commentFragment = NewsCommentFragment.newInstance(newsBean);
            ActivityHelper.addFragmentToActivityOrFragment(getChildFragmentManager(), commentFragment, R.id.fragmentContainer, "NewsCommentFragment");
            // The send box is given only the news id and the news bean type, not the whole bean.
            ABaseFragment commentSendFragment = CommentSendFragment.newInstance(newsBean.getId(), CommentSendFragment.BEAN_TYPE.news);
            ActivityHelper.addFragmentToActivityOrFragment(getChildFragmentManager(), commentSendFragment, R.id.commentLayout, "CommentSendFragment");
        }
    }

    public static void launch(Activity activity, NewsBean newsBean) {
        FragmentArgs args = new FragmentArgs();
        args.add("newsBean", newsBean);
        args.add(HAS_TITLE, true);
        MyFragmentContainerActivity.launch(activity, NewsCommentWithSendBoxFragment.class, args);
    }
}

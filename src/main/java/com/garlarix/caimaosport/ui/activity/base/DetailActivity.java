/*
 * Base for detail screens that show a web page with a bottom bar that slides away and back with
 * the user's finger. onCreate registers with EventBus, sets the layout, and adds a web view
 * fragment loaded from the subclass's getDetailUrl. onDestroy unregisters from EventBus.
 * onFingerDown hides the bottom bar and onFingerUp shows it, each guarded by the bar's current
 * visibility.
 */
package com.garlarix.caimaosport.ui.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.ui.activity.NewsDetailActivity;
import com.garlarix.caimaosport.ui.fragment.news.NewsOrWeiboDetailWebViewFragment;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;
import com.garlarix.caimaosport.ui.widget.XAppBarListener;

import org.aisen.android.common.utils.ActivityHelper;
import org.aisen.android.support.inject.ViewInject;
import org.greenrobot.eventbus.EventBus;

public abstract class DetailActivity extends BaseActivity implements XAppBarListener {

    public static final String TAG_COMMENT = "tag_comment_fragment";

    @ViewInject(id = R.id.bottomLayout)
    private View bottomLayout;

    private Animation showAnimation, hideAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setContentView(getLayout());
        setDisplayHomeAsUpEnabled(true);

        initAnim();

        // getDetailUrl is called here during onCreate, so any subclass state it needs must be set
        // before super.onCreate.
        webViewFragment = NewsOrWeiboDetailWebViewFragment.newInstance(getDetailUrl(), null);

        ActivityHelper.addFragmentToActivityOrFragment(getSupportFragmentManager(), webViewFragment, R.id.webviewContainer);
    }
    /**
     * Subclasses may override this to supply another layout, which must still contain
     * bottomLayout, webviewContainer and the other ids used here.
     */
    protected int getLayout() {
        return R.layout.activity_weibo_detail;
    }


    private void initAnim() {
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);
    }

    protected abstract String getDetailUrl();

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    WebViewFragment webViewFragment;

    /**
     * Only NewsDetailActivity reloads the web page after a comment. Other subclasses just show the
     * message.
     */
    protected void onCommentSuccess() {
        showMessage(R.string.comment_success);
        if (this instanceof NewsDetailActivity)
            webViewFragment.reload();
    }

    @Override
    public void onFingerUp() {
        showBottomView();
    }

    @Override
    public void onFingerDown() {
        hideBottomView();
    }

    private void hideBottomView() {
        // Both guards make repeated finger events idempotent: a second down while already hidden
        // does nothing.
        if (!isBottomLayoutHidden()) {
            playHideAnimation();
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void showBottomView() {
        if (isBottomLayoutHidden()) {
            playShowAnimation();
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isBottomLayoutHidden() {
        // INVISIBLE and GONE both count as hidden.
        return bottomLayout.getVisibility() != View.VISIBLE;
    }

    private void playShowAnimation() {
        // Cancelling the opposite animation keeps a show and a hide from running at once when the
        // finger direction flips quickly.
        hideAnimation.cancel();
        bottomLayout.startAnimation(showAnimation);
    }

    private void playHideAnimation() {
        showAnimation.cancel();
        bottomLayout.startAnimation(hideAnimation);
    }
}

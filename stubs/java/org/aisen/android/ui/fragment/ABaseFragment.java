/*
 * Stand-in for the org.aisen.android framework's base fragment, written from the app's callers.
 * <ul>
 * <li>onCreateView inflates inflateContentView(), injects the {@code @ViewInject} fields, then
 * calls layoutInit(inflater, savedInstanceState); findViewById works from there on.</li>
 * <li>requestData() runs once per fragment instance, after its first view is set up.</li>
 * <li>The fragment is shown when it is resumed, not hidden, its user-visible hint is set (pager
 * pages) and its parent fragment, if any, is shown. The first time: onLazyInitView,
 * onShow(false), onSupportVisible; every later time: onShow(true), onSupportVisible.</li>
 * <li>State views, found by id in the layout when present: layoutLoading (showLoading /
 * hideLoading), layoutEmpty with txtLoadEmpty and the button layoutReload, layoutLoadFailed
 * (a tap retries). Clicks on layoutReload and layoutLoadFailed go to onViewClicked, which
 * calls requestData().</li>
 * </ul>
 */
package org.aisen.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garlarix.caimaosport.R;

import org.aisen.android.support.inject.ViewInjector;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;

public abstract class ABaseFragment extends Fragment {

    private View rootView;
    private Bundle savedState;
    private boolean dataRequested;
    private boolean shownOnce;
    private boolean supportVisible;

    public abstract int inflateContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(inflateContentView(), container, false);
        ViewInjector.inject(this, rootView);
        for (int id : new int[]{R.id.layoutReload, R.id.layoutLoadFailed}) {
            View view = rootView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewClicked(v);
                    }
                });
            }
        }
        layoutInit(inflater, savedInstanceState);
        return rootView;
    }

    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    /** Looks in this fragment's own view (usable inside layoutInit, before getView() is set). */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        if (!dataRequested) {
            dataRequested = true;
            requestData();
        }
    }

    /** Loads the fragment's data; nothing here. */
    public void requestData() {
    }

    public boolean isContentEmpty() {
        return false;
    }

    /** True when the press was handled here; false lets the activity go back. */
    public boolean onBackClick() {
        return false;
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.layoutReload || view.getId() == R.id.layoutLoadFailed)
            requestData();
    }

    protected void onShow(boolean show) {
    }

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded())
            updateVisibility();
    }

    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && rootView != null
                && (parent == null || (parent instanceof ABaseFragment ? ((ABaseFragment) parent).supportVisible
                : !parent.isHidden() && parent.getUserVisibleHint()));
        if (visible == supportVisible)
            return;
        supportVisible = visible;
        if (visible) {
            if (!shownOnce) {
                shownOnce = true;
                onLazyInitView(savedState);
                onShow(false);
            } else {
                onShow(true);
            }
            onSupportVisible();
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof ABaseFragment)
                ((ABaseFragment) child).updateVisibility();
        }
    }

    /** The host activity when it is an AisenBaseActivity, else null. */
    public AisenBaseActivity getBaseActivity() {
        return getActivity() instanceof AisenBaseActivity ? (AisenBaseActivity) getActivity() : null;
    }

    public void setTitle(int resId) {
        if (getActivity() != null)
            getActivity().setTitle(resId);
    }

    public void setTitle(String title) {
        if (getActivity() != null)
            getActivity().setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void showMessage(int resId) {
        if (getActivity() != null)
            showMessage(getString(resId));
    }

    public void showMessage(String message) {
        Activity activity = getActivity();
        if (activity != null)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** See AisenBaseActivity.isShortTimeFromLast; false when not in one. */
    public boolean isShortTimeFromLast(String tag) {
        AisenBaseActivity activity = getBaseActivity();
        return activity != null && activity.isShortTimeFromLast(tag);
    }

    public void showLoading() {
        setStateVisible(R.id.layoutLoading, true);
    }

    public void hideLoading() {
        setStateVisible(R.id.layoutLoading, false);
    }

    /** Shows the empty view (hint text and reload button text) or, with false, hides it. */
    void setEmptyState(boolean visible, String hint, String reloadText) {
        setStateText(R.id.txtLoadEmpty, hint);
        setStateText(R.id.layoutReload, reloadText);
        setStateVisible(R.id.layoutEmpty, visible);
    }

    /** Shows the failed view with this message, or hides it when message is null. */
    void setFailedState(String message) {
        setStateText(R.id.layoutLoadFailed, message);
        setStateVisible(R.id.layoutLoadFailed, message != null);
    }

    private void setStateVisible(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null)
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setStateText(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView && text != null)
            ((TextView) view).setText(text);
    }
}

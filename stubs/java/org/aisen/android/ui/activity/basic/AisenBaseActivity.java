/*
 * Stand-in for the org.aisen.android framework's base activity, written from the app's callers.
 * setContentView(int) injects the {@code @ViewInject} fields and makes the layout's Toolbar (id
 * {@code toolbar}), when there is one, the action bar. Back goes to onBackClick(), which asks the
 * shown ABaseFragments; Home goes to onHomeClick(), which goes back or finishes.
 */
package org.aisen.android.ui.activity.basic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garlarix.caimaosport.R;

import org.aisen.android.support.inject.ViewInjector;
import org.aisen.android.ui.fragment.ABaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AisenBaseActivity extends AppCompatActivity {

    private static final long SHORT_TIME = 500;

    private static WeakReference<Activity> runningActivity = new WeakReference<>(null);

    private final Map<String, Long> stamps = new HashMap<>();
    private Toolbar toolbar;
    private ProgressDialog loadingDialog;

    /** The last resumed activity of this kind that is not destroyed yet. */
    public static Activity getRunningActivity() {
        return runningActivity.get();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewInjector.inject(this, getWindow().getDecorView());
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void enableDisplayHomeAsUp() {
        setDisplayHomeAsUpEnabled(true);
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void showMessage(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isShortTimeFromLast(String tag) {
        return isShortTimeFromLast(tag, SHORT_TIME);
    }

    /**
     * True when {@code tag} was stamped less than {@code interval} ms ago; otherwise stamps it
     * now and returns false.
     */
    public boolean isShortTimeFromLast(String tag, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = stamps.get(tag);
        if (last != null && now - last < interval)
            return true;
        stamps.put(tag, now);
        return false;
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.comm_loading));
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /** True when a shown ABaseFragment handled the press. */
    public boolean onBackClick() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ABaseFragment && fragment.isVisible() && fragment.getUserVisibleHint()
                    && ((ABaseFragment) fragment).onBackClick())
                return true;
        }
        return false;
    }

    protected boolean onHomeClick() {
        if (!onBackClick())
            finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!onBackClick())
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            return onHomeClick();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        runningActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (runningActivity.get() == this)
            runningActivity.clear();
    }
}

/*
 * Starts a container activity whose intent names a Fragment class in "className", with optional
 * FragmentArgs in "args". On create it inflates the shared container layout and lets
 * FragmentContainerActivity.addFragment build and place that fragment.
 */
package com.garlarix.caimaosport.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlarix.caimaosport.R;

import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.activity.container.FragmentContainerActivity;

/**
 * 单个Fragment的容器界面：Intent的"className"指定Fragment，"args"为它的参数；返回键先交给Fragment的onBackClick
 */
public class MyFragmentContainerActivity extends BaseActivity {

    public static void launch(Activity from, Class<? extends Fragment> clazz, FragmentArgs args) {
        from.startActivity(getIntent(from, clazz, args));
    }

    public static void launch(Fragment from, Class<? extends Fragment> clazz, FragmentArgs args) {
        from.startActivity(getIntent(from.getActivity(), clazz, args));
    }

    /**
     * The result comes back to the calling fragment's onActivityResult with requestCode; the
     * launch forms expect none.
     */
    public static void launchForResult(Fragment from, Class<? extends Fragment> clazz, FragmentArgs args, int requestCode) {
        from.startActivityForResult(getIntent(from.getActivity(), clazz, args), requestCode);
    }

    private static Intent getIntent(Context context, Class<? extends Fragment> clazz, FragmentArgs args) {
        Intent intent = new Intent(context, MyFragmentContainerActivity.class);
        intent.putExtra("className", clazz.getName());
        // Null args leave the "args" extra absent rather than set to null.
        if (args != null)
            intent.putExtra("args", args);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_ui_fragment_container);
        // Comes after setContentView, which supplies the container layout; the saved state is
        // handed on with it.
        FragmentContainerActivity.addFragment(this, savedInstanceState);
    }
}

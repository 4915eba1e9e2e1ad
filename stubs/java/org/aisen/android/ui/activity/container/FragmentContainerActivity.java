/*
 * Stand-in for the org.aisen.android framework's FragmentContainerActivity, written from the
 * app's callers: shows one fragment under a Toolbar (layout {@code comm_ui_fragment_container},
 * container id {@code fragmentContainer}). The Intent names the fragment class in the extra
 * "className" and may carry a FragmentArgs in "args", whose values become the fragment's
 * arguments. The fragment is added once (a recreated activity keeps the restored one); back and
 * home go through its onBackClick().
 */
package org.aisen.android.ui.activity.container;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garlarix.caimaosport.R;

import org.aisen.android.ui.activity.basic.AisenBaseActivity;

public class FragmentContainerActivity extends AisenBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_ui_fragment_container);
        addFragment(this, savedInstanceState);
    }

    /**
     * Adds to {@code fragmentContainer} the fragment the activity's Intent names, with its args;
     * a recreated activity keeps the restored one.
     */
    public static void addFragment(FragmentActivity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            FragmentArgs args = (FragmentArgs) activity.getIntent().getSerializableExtra("args");
            if (args != null)
                args.putTo(arguments);
            Fragment fragment = Fragment.instantiate(activity, activity.getIntent().getStringExtra("className"), arguments);
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }
}

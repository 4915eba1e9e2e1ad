/*
 * A plain match row that uses AbsMatchItemView's binding unchanged, so its attention button stays
 * hidden.
 */
package com.garlarix.caimaosport.ui.fragment.match.view;

import android.app.Activity;
import android.view.View;

public class GameMatchItemView extends AbsMatchItemView {
    /**
     * 没有带关注功能
     */
    public GameMatchItemView(View view, Activity activity) {
        super(view, activity);
    }

}

/*
 * A concrete post row that passes the view, activity and showTribe flag to AbsWeiboItemView.
 */
package com.garlarix.caimaosport.ui.fragment.weibo.view;

import android.app.Activity;
import android.view.View;

public class WeiboItemView extends AbsWeiboItemView {

    public WeiboItemView(View view, Activity context, boolean showTribe) {
        super(view, context, showTribe);
    }

}

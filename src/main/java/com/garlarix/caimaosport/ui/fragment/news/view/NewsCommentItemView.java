/*
 * A news comment row that adds nothing to AbsCommentItemView beyond passing its constructor
 * arguments through.
 */
package com.garlarix.caimaosport.ui.fragment.news.view;

import android.app.Activity;
import android.view.View;

public class NewsCommentItemView extends AbsCommentItemView {
    public NewsCommentItemView(View itemView, Activity activity) {
        super(itemView, activity);
    }
}

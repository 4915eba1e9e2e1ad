/*
 * A message row that adds a text body to the shared title, date and click handling.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MessageBean;

import org.aisen.android.support.inject.ViewInject;

public class TextContentMessageItemView extends AbsMessageItemView {

    @ViewInject(id = R.id.content)
    private TextView content;

    public TextContentMessageItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View convertView, final MessageBean data, int position) {
        // The superclass binding runs first so title, dates, color and the click handler are set
        // before the body text.
        super.onBindData(convertView, data, position);

        content.setText(data.getContent());
    }
}

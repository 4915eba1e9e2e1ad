/*
 * Binds one MessageBean into a list row, filling in its title, two renderings of its timestamp and
 * a title color that shows whether it has been read. Tapping the checkMessage view opens the
 * message in WebViewFragment and marks it read on the spot. The class is abstract; subclasses call
 * this binding first and then fill in their own fields.
 */
package com.garlarix.caimaosport.ui.fragment.personalcenter.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.MessageBean;
import com.garlarix.caimaosport.ui.fragment.webview.WebViewFragment;

import java.util.Date;

import org.aisen.android.common.utils.DateUtils;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public abstract class AbsMessageItemView extends ARecycleViewItemView<MessageBean> {

    @ViewInject(id = R.id.title)
    private TextView title;

    @ViewInject(id = R.id.date)
    private TextView date;

    @ViewInject(id = R.id.datetime)
    private TextView datetime;

    @ViewInject(id = R.id.checkMessage)
    private View checkMessage;

    public AbsMessageItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View convertView, final MessageBean data, int position) {
        title.setText(data.getTitle());

        // The timestamp is passed to the Date constructor, which treats it as milliseconds since
        // the epoch.
        Date date = new Date(data.getTimestamp());

        datetime.setText(DateUtils.convDate(DateUtils.format(date, "yyyy-MM-dd HH:mm:ss"), null));

        this.date.setText(DateUtils.formatDate(date));

        // Read messages get the divider color and unread ones the primary color.
        int titleColorId = data.isRead() ? R.color.darkDivider : R.color.colorPrimary;

        title.setTextColor(ContextCompat.getColor(getContext(), titleColorId));

        checkMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewFragment.launchInNewTask(getContext(), data);

                // Marking the message read after launching keeps this row in step without
                // reloading the list.
                read(data);
            }
        });
    }

    /**
     * Sets the flag on the bean as well as recoloring the title, so a later re-bind of the same
     * bean keeps the read color. No server call is made here.
     */
    public void read(MessageBean data) {
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.darkDivider));

        data.setRead(true);
    }

}

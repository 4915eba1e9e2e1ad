/*
 * Binds one FriendBean to a row's three injected views: the icon path is parsed into a Uri for the
 * drawee view, the name is set as it is, and the fans and follow counts fill the friend_desc
 * format string.
 */
package com.garlarix.caimaosport.ui.friends.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.FriendBean;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

/**
 * A row of the follows or fans list: the other user's head, name, and fans and follows counts.
 */
public class FriendItemView extends ARecycleViewItemView<FriendBean> {

    @ViewInject(id = R.id.headIcon)
    SimpleDraweeView headIcon;

    @ViewInject(id = R.id.username)
    TextView username;

    @ViewInject(id = R.id.desc)
    TextView desc;

    public FriendItemView(View itemView, Activity activity) {
        // The super constructor takes the activity first, the reverse of this constructor's order.
        super(activity, itemView);
    }

    @Override
    public void onBindData(View convertView, FriendBean data, int position) {
        headIcon.setImageURI(Uri.parse(data.getUserIconPath()));
        username.setText(data.getUserName());
        desc.setText(getContext().getString(R.string.friend_desc, data.getFansNum(), data.getFollowNum()));
    }
}

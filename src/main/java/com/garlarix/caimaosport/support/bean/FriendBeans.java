/*
 * A Serializable page of friends built on the aisen ResultBean. Its list starts empty, so a page
 * with no entries can be iterated without a null check, though setFriendList can still store null.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

/**
 * One page of a follow or fans list.
 */
public class FriendBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FriendBean> friendList = new ArrayList<>();

    public List<FriendBean> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<FriendBean> friendList) {
        this.friendList = friendList;
    }
}

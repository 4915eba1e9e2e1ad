/*
 * Pages FriendBean lists from FriendBeans responses, using IPaging's behaviour unchanged.
 */
package com.garlarix.caimaosport.support.paging;

import com.garlarix.caimaosport.support.bean.FriendBean;
import com.garlarix.caimaosport.support.bean.FriendBeans;

import org.aisen.android.support.paging.IPaging;

public class FriendPagingProcessor extends IPaging<FriendBean, FriendBeans> {
}

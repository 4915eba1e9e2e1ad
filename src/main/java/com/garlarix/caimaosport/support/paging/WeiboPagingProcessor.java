/*
 * Pages WeiboBean lists from WeiboBeans responses with IPaging's inherited behaviour unchanged.
 */
package com.garlarix.caimaosport.support.paging;

import com.garlarix.caimaosport.support.bean.WeiboBean;
import com.garlarix.caimaosport.support.bean.WeiboBeans;

import org.aisen.android.support.paging.IPaging;

public class WeiboPagingProcessor extends IPaging<WeiboBean, WeiboBeans> {
}

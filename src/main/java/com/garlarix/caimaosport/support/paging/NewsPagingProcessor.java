/*
 * Pages NewsBean lists from NewsBeans responses with IPaging's inherited behaviour unchanged.
 */
package com.garlarix.caimaosport.support.paging;

import com.garlarix.caimaosport.support.bean.NewsBean;
import com.garlarix.caimaosport.support.bean.NewsBeans;

import org.aisen.android.support.paging.IPaging;

public class NewsPagingProcessor extends IPaging<NewsBean, NewsBeans> {
}

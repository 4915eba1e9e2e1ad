/*
 * Pages MessageBean lists from MessageBeans responses with IPaging's inherited behaviour, adding
 * nothing of its own.
 */
package com.garlarix.caimaosport.support.paging;

import com.garlarix.caimaosport.support.bean.MessageBean;
import com.garlarix.caimaosport.support.bean.MessageBeans;

import org.aisen.android.support.paging.IPaging;

public class MessagePagingProcessor extends IPaging<MessageBean, MessageBeans> {
}

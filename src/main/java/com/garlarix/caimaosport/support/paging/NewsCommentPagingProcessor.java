package com.garlarix.caimaosport.support.paging;

import com.garlarix.caimaosport.support.bean.AbsComment;
import com.garlarix.caimaosport.support.bean.AbsComments;

import org.aisen.android.support.paging.IPaging;

/**
 * 数据分页处理(仅限可以分页的数据)
 */
public class NewsCommentPagingProcessor extends IPaging<AbsComment, AbsComments> {


}

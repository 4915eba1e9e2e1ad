package com.garlarix.caimaosport.support.bean;

/**
 * 新闻 / 微博 评论
 */
public class NewsOrWeiboComments extends AbsComments {

}

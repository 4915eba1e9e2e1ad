package com.garlarix.caimaosport.support.bean;

/**
 * A comment on a news item.
 */
public class NewsComment extends AbsComment {

    private static final long serialVersionUID = 1L;
}

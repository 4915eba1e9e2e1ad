package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;

/**
 * The tag of a weibo list tab: which list (fn, the request number) of which tribe or user (id).
 */
public class WeiboTabItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private int fn;

    public WeiboTabItem(int id, int fn) {
        this.id = id;
        this.fn = fn;
    }

    public int getId() {
        return id;
    }

    public int getFn() {
        return fn;
    }
}

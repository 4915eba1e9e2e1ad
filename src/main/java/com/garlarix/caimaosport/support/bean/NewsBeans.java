/*
 * A Serializable page of news items on top of the aisen ResultBean. The list begins empty, so an
 * empty page iterates without a null check, but setNewsBeanList can store null.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

/**
 * One page of a news list.
 */
public class NewsBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewsBean> newsBeanList = new ArrayList<>();

    public List<NewsBean> getNewsBeanList() {
        return newsBeanList;
    }

    public void setNewsBeanList(List<NewsBean> newsBeanList) {
        this.newsBeanList = newsBeanList;
    }
}

/*
 * Adds a list of WeiboBean to what ResultBean holds.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

public class WeiboBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty ArrayList, so the getter returns a usable list until setWeiboBeanList
     * replaces it.
     */
    private List<WeiboBean> weiboBeanList = new ArrayList<>();

    public List<WeiboBean> getWeiboBeanList() {
        return weiboBeanList;
    }

    public void setWeiboBeanList(List<WeiboBean> weiboBeanList) {
        this.weiboBeanList = weiboBeanList;
    }
}

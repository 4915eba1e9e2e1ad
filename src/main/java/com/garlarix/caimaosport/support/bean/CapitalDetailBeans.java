/*
 * Wraps a list of CapitalDetailBean items in a ResultBean; the list starts empty, but setList
 * stores whatever reference it is given, null included.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

public class CapitalDetailBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CapitalDetailBean> list = new ArrayList<>();

    public List<CapitalDetailBean> getList() {
        return list;
    }

    public void setList(List<CapitalDetailBean> list) {
        this.list = list;
    }

}

/*
 * Wraps a list of MatchBean items in a ResultBean; the list starts empty, and setMatchBeans
 * replaces it with the given reference, null included.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

public class MatchBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MatchBean> matchBeans = new ArrayList<MatchBean>();

    public List<MatchBean> getMatchBeans() {
        return matchBeans;
    }

    public void setMatchBeans(List<MatchBean> matchBeans) {
        this.matchBeans = matchBeans;
    }

}

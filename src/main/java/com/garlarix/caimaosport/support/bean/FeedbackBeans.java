/*
 * Wraps a list of FeedbackBean items in a ResultBean; the list starts empty, and the setter swaps
 * in the given reference, so a null argument makes the getter return null.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

public class FeedbackBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FeedbackBean> feedbackBeanList = new ArrayList<FeedbackBean>();

    public List<FeedbackBean> getFeedbackBeanList() {
        return feedbackBeanList;
    }

    public void setFeedbackBeanList(List<FeedbackBean> feedbackBeanList) {
        this.feedbackBeanList = feedbackBeanList;
    }

}

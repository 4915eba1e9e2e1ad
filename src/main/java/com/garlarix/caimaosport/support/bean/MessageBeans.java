/*
 * A Serializable page of stored messages built on the aisen ResultBean. Its list starts empty, so
 * a page with no messages iterates without a null check, though setMessageBeans may still store
 * null.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

/**
 * One page of the stored push messages.
 */
public class MessageBeans extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MessageBean> messageBeans = new ArrayList<>();

    public List<MessageBean> getMessageBeans() {
        return messageBeans;
    }

    public void setMessageBeans(List<MessageBean> messageBeans) {
        this.messageBeans = messageBeans;
    }
}

/*
 * Wraps a list of AbsComment items in a ResultBean so one result carries its comments, starting
 * from an empty list rather than null.
 */
package com.garlarix.caimaosport.support.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.support.bean.ResultBean;

public class AbsComments extends ResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AbsComment> commentList = new ArrayList<>();

    public List<AbsComment> getCommentList() {
        return commentList;
    }

    /**
     * Stores the given reference as is, so passing null makes getCommentList return null.
     */
    public void setCommentList(List<AbsComment> commentList) {
        this.commentList = commentList;
    }

}

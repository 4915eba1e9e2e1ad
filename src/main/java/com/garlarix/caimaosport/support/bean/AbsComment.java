/*
 * Holds the fields that every kind of comment row shares, as a Serializable bean read and written
 * through plain getters and setters; NewsComment and WeiboComment extend it. getUserIconPath fills
 * in a default head the first time it finds the path empty. The nested ReplyBean carries the
 * author and text of the comment being answered.
 */
package com.garlarix.caimaosport.support.bean;

import android.text.TextUtils;

import com.garlarix.caimaosport.support.util.ResUtil;

import java.io.Serializable;

/**
 * A comment as the comment lists show it. tip (e.g. a section heading shown above the comment;
 * empty when there is none) and showTime are set by the app, not sent by the server.
 */
public abstract class AbsComment implements Serializable {

    /**
     * Fixed at 1 so that serialized comments stay readable after compatible field changes;
     * changing this value makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private int id;

    private String userName;

    private String userIconPath;

    private String createTime;

    private String showTime;

    private String content;

    private int isLiked;

    private int upNum;

    private String tip = "";

    /**
     * Stays null until setReply is called, so callers must check it before reading the quoted name
     * or text.
     */
    private ReplyBean reply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The default head when the server sent none, so it is never null.
     */
    public String getUserIconPath() {
        // The default is written back into the field, so later reads skip this check. A path set
        // to "" or null is replaced with the default head on its next read.
        if (TextUtils.isEmpty(userIconPath))
            userIconPath = ResUtil.getDefaultUserHead();

        return userIconPath;
    }

    public void setUserIconPath(String userIconPath) {
        this.userIconPath = userIconPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public ReplyBean getReply() {
        return reply;
    }

    public void setReply(ReplyBean reply) {
        this.reply = reply;
    }

    /**
     * The comment this one replies to.
     */
    public static class ReplyBean implements Serializable {

        /**
         * ReplyBean is written out as part of a serialized comment, so it must be Serializable
         * itself, or serialization fails. It keeps its own fixed version id for the same reason as
         * the outer class.
         */
        private static final long serialVersionUID = 1L;

        private String userName;

        private String content;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
